#!/usr/bin/env bash
# Puts the Android libraries on the class path and makes R, for a Maven build (no Gradle here).
# 1. React Native 0.59.10's AAR, which only the npm registry serves, joins the AARs Maven copied.
# 2. Each AAR is unpacked; its classes (and libs/*.jar) go into target/classes.
# 3. aapt links src/main/res with the AARs' res against the framework and writes R for every
#    package the code reads R from, plus target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aar=$target/aar
classes=$target/classes
mkdir -p "$aar" "$classes" "$target/test-classes/com/android/tools"

if ! ls "$aar"/react-native-*.aar >/dev/null 2>&1; then
  (cd "$aar" && npm pack --silent react-native@0.59.10 >/dev/null &&
    tar xzf react-native-0.59.10.tgz --strip-components=7 \
      package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar &&
    rm react-native-0.59.10.tgz)
fi

packages="com.torverex.base:com.torverex.report:com.torverex.text:com.torverex.splashscreen"
packages="$packages:com.torverex.photopicker:com.torverex.snapshot"
res_args=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [ ! -f "$d/.unpacked" ] || [ ! -d "$classes/com/facebook/react" ]; then
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$classes"; fi
    done
    touch "$d/.unpacked"
  fi
  if [ -d "$d/res" ]; then
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

manifest_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/stubs/jsbridge/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$manifest_pkg
PROPS
