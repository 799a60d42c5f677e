#!/bin/bash
# Dev tool: shows ALL compile errors of the whole tree at once, without Maven.
# Kotlin (kotlinc from kotlin-compiler-embeddable) over the .kt files with the Java sources on its
# path, then javac over the .java files. Excluded list honoured (EXCLUDED_LIST=FILE to use another).
# Reuses the class path and R sources of the last Maven run (runs `mvn install -DskipTests` once if
# they are missing; that run may fail at compiling, it has written them by then).
# Output: app/target/compile-errors-kotlin.txt, app/target/compile-errors-java.txt and a summary.
# NO_KOTLIN=1 leaves the Kotlin files out (javac alone).
set -uo pipefail
here=$(cd "$(dirname "$0")" && pwd); root=$here/..; t=$here/target; cc=$t/cc.$$; sf=$t/src-filtered.$$   # per run: several people compile at once
trap 'rm -rf "$cc" "$sf"' EXIT
if [ ! -s "$t/classpath.txt" ] || [ ! -d "$t/generated-sources/r" ]; then
  (cd "$root" && mvn -q -B install -DskipTests > "$t-mvn.log" 2>&1) || true
fi
[ -s "$t/classpath.txt" ] || { echo "no $t/classpath.txt: see $t-mvn.log" >&2; exit 2; }
FILTER_OUT="$sf" "$here/filter-sources.sh" >&2 || exit 2
rm -rf "$cc"; mkdir -p "$cc/kotlin" "$cc/java"
cp="$root/libs/target/classes:$(cat "$t/classpath.txt")"
dirs=("$sf" "$t/generated-sources/r"); [ -d "$root/stubs/android" ] && dirs+=("$root/stubs/android")

kt_ok=0; : > "$t/compile-errors-kotlin$$.txt"
nkt=$(find "${dirs[@]}" -name '*.kt' | wc -l)
if [ "${NO_KOTLIN:-0}" != 1 ] && [ "$nkt" -gt 0 ]; then
  kv=$(sed -n 's:.*<kotlin.version>\(.*\)</kotlin.version>.*:\1:p' "$root/pom.xml")
  if [ ! -s "$t/kotlinc-classpath-$kv.txt" ]; then   # the compiler's own class path, resolved once
    mkdir -p "$t/kotlinc-pom"
    cat > "$t/kotlinc-pom/pom.xml" <<POM
<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kotlinc-cp</artifactId><version>1</version>
<dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>$kv</version></dependency></dependencies></project>
POM
    (cd "$t/kotlinc-pom" && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$t/kotlinc-classpath-$kv.txt" >&2)
  fi
  echo "kotlinc: $nkt Kotlin files ..." >&2
  java -Xmx6g -cp "$(cat "$t/kotlinc-classpath-$kv.txt")" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -d "$cc/kotlin" -cp "$cp" -jvm-target 17 -no-stdlib -no-reflect -nowarn "${dirs[@]}" \
    > "$t/compile-errors-kotlin$$.txt" 2>&1 && kt_ok=1
fi

find "${dirs[@]}" -name '*.java' > "$cc/sources.txt"
jcp="$cp"
if [ $kt_ok = 1 ]; then jcp="$cc/kotlin:$cp"
elif [ "$nkt" -gt 0 ]; then echo "Kotlin failed or skipped: javac runs without the Kotlin classes" >&2; fi
lombok=$(tr ':' '\n' < "$t/classpath.txt" | grep '/lombok-' | head -1)
echo "javac: $(wc -l < "$cc/sources.txt") Java files ..." >&2
javac -J-Xmx6g --release 17 -encoding UTF-8 -nowarn -Xmaxerrs 100000 -implicit:none -XDshould-stop.ifError=FLOW \
  -processorpath "$lombok" -processor 'lombok.launch.AnnotationProcessorHider$AnnotationProcessor' \
  -d "$cc/java" -cp "$jcp" @"$cc/sources.txt" > "$t/compile-errors-java$$.txt" 2>&1
jrc=$?

echo "== Kotlin: $(grep -c '^error:\|: error:\|^e: ' "$t/compile-errors-kotlin$$.txt") errors ($t/compile-errors-kotlin.txt)"
echo "== Java:   $(grep -c ': error:' "$t/compile-errors-java$$.txt") errors ($t/compile-errors-java.txt)"
echo "== files with most Java errors:"
grep -o '^[^:]*\.java:[0-9]*: error' "$t/compile-errors-java$$.txt" | cut -d: -f1 | sed "s#^$sf/##" | sort | uniq -c | sort -rn | head -15
src=$(cd "$root/src/main/java" && pwd)
sed "s#$sf/#$src/#g" "$t/compile-errors-kotlin$$.txt" > "$t/compile-errors-kotlin.txt"; sed "s#$sf/#$src/#g" "$t/compile-errors-java$$.txt" > "$t/compile-errors-java.txt"
rm -f "$t/compile-errors-kotlin$$.txt" "$t/compile-errors-java$$.txt"
[ $jrc = 0 ] && { [ $kt_ok = 1 ] || [ "$nkt" = 0 ]; }
