"""Generates the engine stand-in's *ModuleJNI classes (and first Native* defaults of the given JNI classes) from the wrappers' call sites listed by Scan.java: python3 jni.py calls.tsv"""
import re, os, sys, collections
STUBS = 'stubs/'
SRC = 'src/main/java/'
GIVEN = {'com.zaltero.sdk.common.BasicTypesModuleJNI', 'com.zaltero.sdk.fts.FTSModuleJNI', 'com.zaltero.sdk.EditorPageCallbackModuleJNI',
         'com.zaltero.sdk.common.file.FileModuleJNI', 'com.zaltero.sdk.addon.AddonModuleJNI'}
H = 'com.zaltero.sdk.common.EngineHandles'
PRIMDEF = {'int': '0', 'long': '0', 'float': '0', 'double': '0', 'short': '(short) 0', 'byte': '(byte) 0', 'boolean': 'false', 'char': "'\\0'"}
def norm(t):
    t = t.replace('java.lang.String', 'String').replace('java.lang.Object', 'Object')
    if t.startswith('ERR:'): t = t[4:]
    if t in ('<nulltype>', '<any>', '?'): return None
    return t
calls = collections.OrderedDict()
for line in open(sys.argv[1]):
    cls, m, ret, args, thr, f = line.rstrip('\n').split('\t')
    a = [x.split('=', 1) for x in args.split(';')] if args else []
    a = [(norm(t), v) for t, v in a]
    key = (cls, m)
    if key not in calls: calls[key] = dict(ret=None, args=a, thr=True)
    c = calls[key]
    r = norm(ret) if not ret.startswith('?') else None
    if r and (c['ret'] is None or c['ret'] == 'void'): c['ret'] = r
    if len(a) == len(c['args']):
        c['args'] = [(x if x[0] else y) for x, y in zip(c['args'], a)]
    c['thr'] = c['thr'] and thr == 'T'
SUPER = {}
for root, _, fs in os.walk(SRC + 'com/zaltero/sdk'):
    for f in fs:
        if f.endswith('.java'):
            m = re.search(r'class (\w+)\s+extends\s+(\w+)', open(os.path.join(root, f), errors='ignore').read())
            if m: SUPER[m.group(1)] = m.group(2)
def ancestors(x):
    out = []
    while x in SUPER and SUPER[x] not in out:
        x = SUPER[x]; out.append(x)
    return out
bycls = collections.defaultdict(dict)
for (cls, m), c in calls.items(): bycls[cls][m] = c
THROWS = set()
def native_methods(path):
    if not os.path.exists(path): return set()
    src = open(path).read()
    for m in re.finditer(r'static\s+[\w.<>\[\]]+\s+(\w+)\s*\([^)]*\)\s*throws', src): THROWS.add((path, m.group(1)))
    return set(re.findall(r'static\s+[\w.<>\[\]]+\s+(\w+)\s*\(', src))
def body(cls, m, c, methods, impl, implname):
    ret = c['ret'] or ('long' if m.startswith('new_') or m.endswith('SWIGUpcast') else 'void')
    c['ret'] = ret
    args = c['args']; n = len(args)
    J = [f'jarg{i+1}' for i in range(n)]
    rv = '' if ret == 'void' else 'return '
    if m in impl:
        return f'{rv}{implname}.{m}({", ".join(J)});'
    mm = re.match(r'delete_(\w+)$', m)
    if mm: return f'{H}.free(jarg1);'
    if m.endswith('_SWIGUpcast'): return 'return jarg1;'
    if m.endswith('_isEmpty'): return f'return {H}.isEmpty(jarg1);'
    if m.endswith('_director_connect'): return f'{H}.bind(jarg2, jarg1);'
    if m.endswith('_change_ownership'): return ';'
    mm = re.match(r'new_(\w+?)(?:__SWIG_\d+)?$', m)
    X = mm.group(1) if mm else m.split('_')[0]
    struct = any(k.startswith(X + '_') and k.endswith('_get') for k in methods)
    isarr = X + '_getSize' in methods
    director = X + '_director_connect' in methods
    if mm:
        if n == 0:
            if struct: return f'return {H}.newStruct();'
            if isarr: return f'return {H}.newList();'
            if director: return f'return {H}.put(null);'
        elif n == 2 and args[0][0] == 'long' and args[1][0] and (args[1][0].endswith('.' + X) or args[1][0].split('.')[-1] in ancestors(X)):
            return f'return {H}.copy(jarg1);'
        elif struct:
            return f'return {H}.newStruct({names(args, 0, fields(methods, X))});'
        return f'throw {H}.unsupported();'
    rest = m[len(X) + 1:]
    if director or 'SwigExplicit' in m:
        # a callback's own (base) implementation: the engine's default does nothing
        return 'return;' if ret == 'void' else f'return {PRIMDEF.get(ret, "null")};'
    if struct and rest.endswith('_get') and n == 2:
        f = rest[:-4]
        setter = methods.get(f'{X}_{f}_set')
        if ret == 'long' and setter and len(setter['args']) == 4: return f'return {H}.handle(struct(jarg1).get("{f}"));'.replace('struct(', H + '.struct(')
        if ret == 'boolean': return f'return {H}.bool(jarg1, "{f}");'
        if ret in PRIMDEF: return f'return {H}.num(jarg1, "{f}").{ret}Value();'
        return f'return ({ret}) {H}.field(jarg1, "{f}", null);'
    if struct and rest.endswith('_set') and n >= 3:
        f = rest[:-4]
        return f'{H}.setField(jarg1, "{f}", jarg3);' if n == 3 else f'{H}.setField(jarg1, "{f}", {H}.get(jarg3));'
    if struct and rest == 'set':
        return f'{H}.setFields(jarg1, {names(args, 2, fields(methods, X))});'
    if isarr:
        if rest == 'getSize': return f'return ({ret}) {H}.size(jarg1);'
        if rest == 'getAt': return f'return {H}.elementHandle(jarg1, jarg3);' if ret == 'long' else f'return ({ret}) {H}.element(jarg1, jarg3);'
        if rest == 'add': return f'{H}.add(jarg1, {H}.size(jarg1), {val(args, 2)});'
        if rest == 'insertAt': return f'{H}.add(jarg1, jarg3, {val(args, 3)});'
        if rest == 'removeAt': return f'{H}.removeAt(jarg1, jarg3);'
        if rest == 'removeAll': return f'{H}.removeAll(jarg1);'
    return f'throw {H}.unsupported();'
def retfix(b, ret):
    if ret == 'boolean' and not b.startswith(('return', 'throw')): return b + ' return true;'
    return b
def val(args, i):
    return f'{H}.get(jarg{i+1})' if len(args) > i + 1 and args[i][0] == 'long' else f'jarg{i+1}'
def fields(methods, X):
    return [k[len(X)+1:-4] for k in methods if k.startswith(X + '_') and k.endswith('_get')]
def names(args, start, F):
    out = []; i = start; pos = 0
    key = lambda x: x.replace('_', '').lower()
    while i < len(args):
        t, v = args[i]
        pair = t == 'long' and i + 1 < len(args) and v.endswith('.getCPtr(' + args[i+1][1] + ')')
        nm = args[i+1][1] if pair else v
        match = [f for f in F if key(f) == key(nm)]
        f = match[0] if match else (F[pos] if pos < len(F) else nm)
        out.append(f'"{f}", ' + (f'{H}.get(jarg{i+1})' if pair else f'jarg{i+1}'))
        i += 2 if pair else 1; pos += 1
    return ', '.join(out)
def sig(m, c):
    ps = ', '.join(f'{t or "Object"} jarg{i+1}' for i, (t, _) in enumerate(c['args']))
    return ps
for cls, methods in bycls.items():
    pkg, name = cls.rsplit('.', 1)
    mod = name[:-len('ModuleJNI')]
    implname = 'Native' + mod
    given = cls in GIVEN
    implpath = STUBS + pkg.replace('.', '/') + '/' + implname + '.java'
    impl = set() if given else native_methods(implpath)
    lines = []
    for m in sorted(methods):
        c = methods[m]
        b = retfix(body(cls, m, c, methods, impl, implname), c['ret'] or 'void')
        thr = ' throws com.zaltero.sdk.PDFException' if c['thr'] and 'unsupported' not in b and 'Native' in b else ''
        if not thr and m in impl and (implpath, m) in THROWS:
            b = f'try {{\n      {b}\n    }} catch (com.zaltero.sdk.PDFException e) {{\n      throw {H}.sneaky(e);\n    }}'
        lines.append(f'  public static {c["ret"]} {m}({sig(m, c)}){thr} {{\n    {b}\n  }}\n')
    if given:
        path = implpath
        head = f'package {pkg};\n\n/**\n * Stand-in of the native engine behind {name}: what the library did in C++ is done here in Java\n * (handle registry in EngineHandles); what it cannot do throws the engine\'s e_ErrUnsupported.\n */\npublic final class {implname} {{\n  private {implname}() {{\n  }}\n\n  public static void swig_module_init() {{\n  }}\n\n'
    else:
        path = STUBS + pkg.replace('.', '/') + '/' + name + '.java'
        head = f'package {pkg};\n\n/**\n * Stand-in of the native engine\'s {name} (generated from the wrappers\' calls): plumbing works on the\n * handle registry in EngineHandles, real work is in {implname}, and the rest throws the engine\'s\n * e_ErrUnsupported as a PDFException.\n */\npublic class {name} {{\n'
    if given and os.path.exists(path):
        continue  # hand-completed after the first generation
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write(head + '\n'.join(lines) + '}\n')
    print(path, len(methods), 'impl', len(impl & set(methods)))
