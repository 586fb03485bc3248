#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes go to the class path, their res/ to one aapt run
# that makes the R classes and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-target}
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
rm -rf "$unpacked"
res=()
packages=ru.gardetra.sbis.common:ru.gardetra.sbis.videocall:ru.gardetra.sbis.design
unpack() { # aar, classes dir
  local dir=$unpacked/$(basename "$1" .aar)
  mkdir -p "$dir"; unzip -qo "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
  if [ -d "$dir/res" ] && [ "$2" = "$target/classes" ]; then
    # Debian's aapt reads only the older resource syntax.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>##g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g' \
      -e 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
    packages=$packages:$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
}
for aar in "$target"/aar/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aar-test/*.aar; do [ -e "$aar" ] && unpack "$aar" "$target/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=ru.evlaria.clients.brand
PROPS
