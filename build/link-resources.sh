#!/usr/bin/env bash
# Puts the unpacked AARs on the class path and links the Android resources with Debian's aapt:
#  - each AAR (copied to target/aars by the build) is unpacked; its classes.jar (and libs/*.jar) goes into target/classes (test-only AARs: target/test-classes);
#  - aapt links src/main/res with every AAR's res/ against the framework: R for the app, for
#    com.sky.shadowui and for each AAR package with resources, and the resource apk with the assets;
#  - writes com/android/tools/test_config.properties so that Robolectric loads them.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
test_aars=" monitor "
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=(com.sky.shadowui)
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar) aar=$target/aars/$name/
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file")
  out=$target/classes
  case "$test_aars" in *" $name "*) out=$target/test-classes ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
  done
  rm -rf "$out/META-INF"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
main_res=()
[ -d src/main/res ] && main_res=(-S src/main/res)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${main_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sydelix.wallpaperlauncher
PROPS
