#!/usr/bin/env bash
# Regenerates stubs/com/zaltero/sdk/**/*ModuleJNI.java from how the wrappers in
# src/main/java/com/zaltero/sdk call them (argument types, return types, throws), keeping the
# hand-written Native* classes as the place of the real work. Run from the project root after
# `mvn dependency:build-classpath` has written the class path to the file named in $1.
set -e
cd "$(dirname "$0")/../.."
out=$(mktemp -d)
cp=$(cat "${1:-/work/tools/cp.txt}"):$(ls target/aars/*/classes.jar | tr '\n' ':')
javac -d "$out" scripts/engine-jni/Scan.java
find src/main/java/com/zaltero/sdk -name '*.java' ! -name 'R$*' ! -name '*.[0-9].java' > "$out/files.txt"
java -cp "$out" Scan "$out/files.txt" "$cp" src/main/java:target/generated-sources/r "$out/calls.tsv"
python3 scripts/engine-jni/jni.py "$out/calls.tsv"
