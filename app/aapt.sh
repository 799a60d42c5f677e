#!/bin/bash
# Links the app's resources with Debian's aapt: R classes -> target/generated-sources/r, binary
# resources -> target/resources.ap_, and test_config.properties for Robolectric (binary mode).
# usage: aapt.sh [MANIFEST] [RES_DIR] [ANDROID_ALL_JAR]
#   (defaults ../src/main/AndroidManifest.xml, ../src/main/res, the android-all jar in ~/.m2)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
manifest=$(readlink -f "${1:-$here/../src/main/AndroidManifest.xml}")
res=$(readlink -f "${2:-$here/../src/main/res}")
t=$here/target
androidall=${3:-$(ls ~/.m2/repository/org/robolectric/android-all/15-*/android-all-15-*.jar | tail -1)}
aarres=$here/../libs/target/aar-res
# R packages the project's code imports besides the manifest package (com.telnevio.weldefen.main).
# com.evtanix.matte has its own R.java in the tree.
project_pkgs="com.telnevio.core com.telnevio.core2 com.telnevio.common.useragreement com.telnevio.weldefen
 com.ellevik.teameet.login com.ellevik.teameet.preview com.zendanex.sdk com.bigkoo.pickerview"
[ -f "$manifest" ] || { echo "aapt.sh: no manifest $manifest" >&2; exit 1; }
[ -d "$aarres" ] || { echo "aapt.sh: $aarres missing: build the libs module first" >&2; exit 1; }

rm -rf "$t/aar-res-norm" "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
python3 "$here/normalise-res.py" "$aarres" "$t/aar-res-norm"

pkgs=$project_pkgs
resargs=()
[ -d "$res" ] && resargs+=(-S "$res")
assets=$(dirname "$res")/assets   # the assets folder beside res, if any
[ -d "$assets" ] && resargs+=(-A "$assets")
for d in "$aarres"/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs $pkg"
  [ -d "$t/aar-res-norm/$name/res" ] && resargs+=(-S "$t/aar-res-norm/$name/res")
done
extra=$(echo $pkgs | tr ' ' '\n' | sort -u | grep -vx 'com.telnevio.weldefen.main' | paste -sd: -)

aapt package -f -m --auto-add-overlay -M "$manifest" "${resargs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
python3 "$here/fix-r.py" "$t/aar-res-norm/dropped-attrs.json" "$androidall" "$t/generated-sources/r"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.telnevio.weldefen.main
PROPS
echo "aapt.sh: $(find "$t/generated-sources/r" -name R.java | wc -l) R classes, resources.ap_ $(stat -c %s "$t/resources.ap_") bytes"
