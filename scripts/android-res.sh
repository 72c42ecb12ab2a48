#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs Maven resolved, puts their classes on the class paths,
# and runs Debian's aapt once over the app's and the libraries' resources, making R, resources.ap_ and
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/test-config/com/android/tools
main=$( (list $T/aar-runtime.txt; list $T/aar-provided.txt) | sort -u)
testonly=$(list $T/aar-test.txt | sort -u | grep -vxF -f <(echo "$main") || true)

unpack() {  # $1 = aar file, $2 = class dir; echoes the unpacked dir
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    # aapt v1 rejects a format on android: attrs inside a declare-styleable (constraintlayout 2.x)
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's/<attr format="[^"]*" (name="android:[A-Za-z]+")/<attr \1/g; s/(<attr name="android:[A-Za-z]+") format="[^"]*"/\1/g' "$d/res/values/values.xml"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' > /dev/null; done
  fi
  echo "$d"
}

resdirs=(-S src/main/res -S $T/aar/idfix); pkgs=()
mkdir -p $T/aar/idfix/values
# ids material 1.4.0 references before it defines them
cat > $T/aar/idfix/values/ids.xml <<'X'
<resources><item type="id" name="material_clock_period_am_button"/><item type="id" name="material_timepicker_ok_button"/></resources>
X
for a in $main; do
  d=$(unpack "$a" $T/classes)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && resdirs+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for a in $testonly; do unpack "$a" $T/test-classes > /dev/null; done

assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${resdirs[@]}" "${assets[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
# the app keeps its own Manifest class (src/main/java)
rm -f $T/generated-sources/r/com/talbefen/moveon_android/Manifest.java

{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$PWD/$T/resources.ap_"
  echo "android_custom_package=com.talbefen.moveon_android"
  if [ -d src/main/assets ]; then echo "android_merged_assets=$PWD/src/main/assets"; fi
} > $T/test-config/com/android/tools/test_config.properties
