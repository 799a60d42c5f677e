#!/bin/bash
# Copies src/main/java to app/target/src-filtered, leaving out the paths listed in the exclusion list
# (default app/excluded-sources.txt; first argument or $EXCLUDED_LIST overrides).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
list=${1:-${EXCLUDED_LIST:-$here/excluded-sources.txt}}
src=$here/../src/main/java
out=${FILTER_OUT:-$here/target/src-filtered}
rm -rf "$out"; mkdir -p "$here/target"
cp -r "$src" "$out"
n=0
if [ -f "$list" ]; then
  while IFS= read -r p || [ -n "$p" ]; do
    p=$(echo "$p" | sed -e 's/#.*//' -e 's/^[[:space:]]*//' -e 's/[[:space:]]*$//' -e 's#^/##' -e 's#/$##')
    [ -z "$p" ] && continue
    case "$p" in *..*) echo "filter-sources: skipping unsafe path $p" >&2; continue;; esac
    rm -rf "${out:?}/$p"; n=$((n+1))
  done < "$list"
fi
echo "filter-sources: $(find "$out" -name '*.java' | wc -l) java, $(find "$out" -name '*.kt' | wc -l) kotlin files kept ($n exclusions from $list)"
