/*
 * Parses and attributes a list of Java sources with javac's tree API, then prints one
 * tab-separated line for each call written as Name.m(...) where Name ends in ModuleJNI. For each
 * such call, ret infers the expected result type from the syntax around it, and throwsEx checks
 * whether an enclosing catch or throws clause covers it.
 */
import com.sun.source.tree.*;
import com.sun.source.util.*;
import javax.lang.model.element.*;
import javax.lang.model.type.*;
import javax.tools.*;
import java.util.*;
import java.io.*;
import java.nio.file.*;

/** Scans calls XModuleJNI.m(args) and prints: pkg.X \t m \t ret \t argtypes(;) \t throws */
public class Scan {
  /**
   * a[0] lists one source path per line; a[1] is the classpath, a[2] the source path and a[3] the
   * output file.
   */
  public static void main(String[] a) throws Exception {
    JavaCompiler jc = ToolProvider.getSystemJavaCompiler();
    StandardJavaFileManager fm = jc.getStandardFileManager(null, null, null);
    List<String> files = Files.readAllLines(Paths.get(a[0]));
    List<String> opts = List.of("-proc:none", "-cp", a[1], "-sourcepath", a[2], "--release", "17", "-implicit:none");
    // Compiler output and diagnostics are discarded, so sources with errors are still scanned;
    // unresolved argument types print with an ERR: prefix.
    JavacTask t = (JavacTask) jc.getTask(new StringWriter(), fm, d -> {}, opts, null, fm.getJavaFileObjectsFromStrings(files));
    Iterable<? extends CompilationUnitTree> units = t.parse();
    t.analyze();
    Trees trees = Trees.instance(t);
    PrintStream out = new PrintStream(new FileOutputStream(a[3]));
    for (CompilationUnitTree u : units) {
      String pkg = u.getPackageName() == null ? "" : u.getPackageName().toString();
      new TreePathScanner<Void, Void>() {
        @Override public Void visitMethodInvocation(MethodInvocationTree mi, Void v) {
          // A qualified name such as p.FooModuleJNI.f() has a MemberSelectTree qualifier and is
          // not matched.
          if (mi.getMethodSelect() instanceof MemberSelectTree ms && ms.getExpression() instanceof IdentifierTree id
              && id.getName().toString().endsWith("ModuleJNI")) {
            TreePath p = getCurrentPath();
            StringBuilder args = new StringBuilder();
            for (ExpressionTree e : mi.getArguments()) {
              TypeMirror tm = trees.getTypeMirror(new TreePath(p, e));
              if (args.length() > 0) args.append(';');
              args.append(tm == null ? "?" : tm.getKind() == TypeKind.ERROR ? "ERR:" + tm : tm.toString());
              // Tabs and semicolons in the argument text are replaced so they cannot split the
              // columns or the ;-separated list.
              args.append('=').append(e.toString().replace('\t', ' ').replace(';', ','));
            }
            String ret = ret(p);
            String thr = throwsEx(p) ? "T" : "N";
            out.println(pkg + "." + id.getName() + "\t" + ms.getIdentifier() + "\t" + ret + "\t" + args + "\t" + thr + "\t" + u.getSourceFile().getName());
          }
          // Scanning on also reports JNI calls nested in the arguments.
          return super.visitMethodInvocation(mi, v);
        }
        // Infers the result type from how the call's value is used; contexts it does not know give
        // ? followed by the tree kind.
        String ret(TreePath p) {
          TreePath pp = p.getParentPath();
          Tree par = pp.getLeaf();
          while (par instanceof ParenthesizedTree || par instanceof TypeCastTree && false) { pp = pp.getParentPath(); par = pp.getLeaf(); }
          if (par instanceof ExpressionStatementTree) return "void";
          if (par instanceof ReturnTree) {
            for (TreePath q = pp; q != null; q = q.getParentPath()) {
              if (q.getLeaf() instanceof LambdaExpressionTree) return "?lambda";
              if (q.getLeaf() instanceof MethodTree m) { Element el = trees.getElement(q); return ((ExecutableElement) el).getReturnType().toString(); }
            }
          }
          // For int n = XModuleJNI.f(); this gives int.
          if (par instanceof VariableTree) return trees.getTypeMirror(pp).toString();
          if (par instanceof AssignmentTree as) return trees.getTypeMirror(new TreePath(pp, as.getVariable())).toString();
          if (par instanceof NewClassTree || par instanceof MethodInvocationTree) {
            Element el = trees.getElement(pp);
            List<? extends ExpressionTree> args = par instanceof NewClassTree n ? n.getArguments() : ((MethodInvocationTree) par).getArguments();
            int i = args.indexOf(p.getLeaf());
            // An argument position past the declared parameters, as in a varargs tail, falls
            // through to ?call.
            if (el instanceof ExecutableElement ee && i >= 0 && i < ee.getParameters().size()) return ee.getParameters().get(i).asType().toString();
            return "?call";
          }
          if (par instanceof IfTree || par instanceof WhileLoopTree) return "boolean";
          if (par instanceof UnaryTree ut && ut.getKind() == Tree.Kind.LOGICAL_COMPLEMENT) return "boolean";
          if (par instanceof TypeCastTree tc) return tc.getType().toString();
          // In a branch of ?:, the call takes the type that the conditional's own context needs,
          // found by recursing.
          if (par instanceof ConditionalExpressionTree ce && ce.getCondition() != p.getLeaf()) return ret(pp);
          if (par instanceof ConditionalExpressionTree) return "boolean";
          // For XModuleJNI.f() == 0 the other operand is 0, giving int; && and || give boolean.
          if (par instanceof BinaryTree bt) { Tree o = bt.getLeftOperand() == p.getLeaf() ? bt.getRightOperand() : bt.getLeftOperand(); TypeMirror tm = trees.getTypeMirror(new TreePath(pp, o)); if (bt.getKind() == Tree.Kind.CONDITIONAL_AND || bt.getKind() == Tree.Kind.CONDITIONAL_OR) return "boolean"; return tm == null ? "?bin" : tm.toString(); }
          return "?" + par.getKind();
        }
        // Compares catch and throws types by their source text; reaching a lambda, a class or the
        // enclosing method without a match returns false.
        boolean throwsEx(TreePath p) {
          for (TreePath q = p; q != null; q = q.getParentPath()) {
            Tree l = q.getLeaf();
            if (l instanceof TryTree tt) for (CatchTree c : tt.getCatches()) { String s = c.getParameter().getType().toString(); if (s.contains("PDFException") || s.equals("Exception") || s.equals("Throwable")) return true; }
            if (l instanceof LambdaExpressionTree || l instanceof ClassTree) return false;
            if (l instanceof MethodTree m) { for (ExpressionTree e : m.getThrows()) { String s = e.toString(); if (s.contains("PDFException") || s.equals("Exception") || s.equals("Throwable")) return true; } return false; }
          }
          return false;
        }
      }.scan(u, null);
    }
    out.close();
  }
}
