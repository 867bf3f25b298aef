#!/usr/bin/env bash
# Opens the AARs that Maven copied to target/aars: their classes go to target/classes (test AARs to
# target/test-classes), their resources and assets to Debian's aapt, which writes R for the app and
# each library package and the resources apk that Robolectric reads.
# Usage (from the pom): build/aapt.sh <build dir> <3dmap jar, whose assets/ AMap needs>
set -euo pipefail
cd "$(dirname "$0")/.."
T=$1
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/assets" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

res_args=()
packages=()
for scope in main test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ "$scope" = test ] && continue
    [ -d "$x/assets" ] && cp -r "$x/assets/." "$T/assets/"
    if [ -s "$x/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
      # androidx resources clash with the support library's under aapt; their names are in both
      case "$(basename "$aar")" in androidx.*) ;; *) [ -d "$x/res" ] && res_args+=(-S "$x/res");; esac
    fi
  done
done
unzip -q -o "$2" 'assets/*' -d "$T/aar-x/3dmap" && cp -r "$T/aar-x/3dmap/assets/." "$T/assets/"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A "$T/assets" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
# the app keeps its own Manifest class (src/main/java/com/zalsano/cxwlocator/Manifest.java)
rm -f "$T/generated-sources/r/com/zalsano/cxwlocator/Manifest.java"
