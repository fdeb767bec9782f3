#!/usr/bin/env bash
# Android resources without the Android Gradle plugin: unpacks the AARs that Maven copied to
# target/aar, puts their classes on the class path (target/classes), makes R for the app and for
# every library package with one aapt run, and writes the resource APK (with the assets) and the
# test_config.properties from which Robolectric reads the manifest and the resources.
set -euo pipefail
cd "$(dirname "$0")"
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
target=$PWD/target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
packages=()
for aar in $(ls "$target"/aar/*.aar | sort); do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    # Without overwrite and in name order, so that androidx wins the classes support-compat repeats.
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -n "$jar" -d "$target/classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    # support-compat's attrs clash with androidx core's: its R is made, its resources are not read.
    if [ -d "$dir/res" ] && [[ $name != support-compat-* ]]; then
        # aapt1 does not know <id name="x"/> in values.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" "${res[@]}" \
    "${assets[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.telrania.autoBlur
PROPS
