#!/bin/bash
# Puts each unpacked AAR's classes.jar on the class path (target/classes; androidx.test's on the test
# class path only), links src/main/res with the unpacked AARs' res against Debian's framework-res.apk (Debian's aapt),
# generates the R classes (com.pelvobex.gamesdk and each AAR's package) and the resource apk, and
# points Robolectric's binary resource mode at that apk and the manifest.
set -e
build="$1"; framework="$2"; root="$(cd "$(dirname "$0")/.." && pwd)"
gen="$build/generated-sources/r"; conf="$build/generated-test-resources/com/android/tools"
rm -rf "$gen"; mkdir -p "$gen" "$conf"
args=(-S "$root/src/main/res"); packages=()
for aar in "$build"/aar/*.aar; do
  dir="${aar%.aar}"; rm -rf "$dir"; unzip -qo "$aar" 'classes.jar' 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  case "$dir" in */monitor*|*/espresso*) classes="$build/test-classes";; *) classes="$build/classes";; esac
  mkdir -p "$classes"; [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x "META-INF/*" -d "$classes" 2>/dev/null
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
# The manifest that the resource apk and Robolectric carry: the SDK's, with the example game's
# activities added (its tests name the example's Application with @Config).
merged="$build/merged/AndroidManifest.xml"; mkdir -p "$(dirname "$merged")"
awk 'FNR==NR { if (/<application/) app=1; else if (/<\/application>/) app=0; else if (app) extra = extra $0 "\n"; next }
     /<\/application>/ { printf "%s", extra } { print }' "$root/example/AndroidManifest.xml" "$root/src/main/AndroidManifest.xml" > "$merged"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J "$gen" -M "$merged" \
  -I "$framework" -F "$build/resources.ap_" "${args[@]}"
cat > "$conf/test_config.properties" <<PROPS
android_merged_manifest=$merged
android_resource_apk=$build/resources.ap_
android_custom_package=com.pelvobex.gamesdk
PROPS
