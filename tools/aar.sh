#!/usr/bin/env bash
# Takes apart the AARs that maven-dependency-plugin copied to target/aars: their classes.jar and
# libs/*.jar go onto the class paths (target/classes; androidx.test's onto target/test-classes),
# their res/ with the app's through aapt into R (target/generated-sources/r) and the resource apk
# that Robolectric loads (target/resources.ap_), named in test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$t/aar/$n"
    unzip -q -o "$a" -d "$d"
    case "$n" in androidx.test*) out="$t/test-classes" ;; *) out="$t/classes" ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        # exit code 11: a jar with nothing outside META-INF
        [ ! -f "$j" ] || unzip -q -o "$j" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=me.zhouzhuo810.cardphoto
PROPS
