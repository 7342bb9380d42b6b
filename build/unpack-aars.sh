#!/usr/bin/env bash
# Unpacks each AAR that Maven fetched (classes.jar into target/classes, res/ for aapt), then runs aapt:
# R.java for the app and each AAR package, and the resource APK and config that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=() extra=()
for aar in "$T"/aars/*.aar; do
  # AARs are named group.artifact-version (prependGroupId: two artifacts share "runtime-1.1.1")
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' || true
    # an AAR's libs/*.jar are its own dependencies
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || true; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
# AARs only the tests use (Robolectric's androidx.test): their classes go into target/test-aar-classes,
# which surefire adds to the test class path (not test-classes, whose *Test classes surefire would run)
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-res/test-$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" "$T/test-aar-classes"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/test-aar-classes" -x 'META-INF/*' || true
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
joined=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$joined" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/AndroidManifest.xml
android_custom_package=com.sylelio.testspeed
PROPS
