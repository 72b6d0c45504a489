#!/usr/bin/env bash
# Android resource step for the Maven build (bound to generate-sources by exec-maven-plugin).
#
#   android-resources.sh <project.basedir> <project.build.directory>
#
# Expects maven-dependency-plugin (copy-dependencies, includeTypes=aar) to have copied every AAR:
#   <build>/aars/main/*.aar   compile/runtime-scope AARs (support libs, Glide, ...)
#   <build>/aars/test/*.aar   test-scope AARs (androidx.test:monitor, ... from Robolectric)
#
# Does four things:
#   0. unzips each X.aar into <build>/aars/{main,test}/X/;
#   1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#      <build>/classes (main AARs) or <build>/test-classes (test AARs);
#   2. runs Debian's aapt once over the app's res/ plus every AAR's res/ (as overlays), which
#      writes R.java for the app package and for every library package (--extra-packages)
#      into <build>/generated-sources/r and packs the compiled resources, the compiled
#      manifest and src/main/assets into <build>/ydjs-resources.apk;
#   3. writes com/android/tools/test_config.properties (Robolectric's "build system API")
#      into <build>/generated-test-resources/robolectric, pointing at that apk and manifest.
set -euo pipefail

BASEDIR=$(cd "$1" && pwd)
BUILD=$2
mkdir -p "$BUILD"
BUILD=$(cd "$BUILD" && pwd)

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN=$BUILD/generated-sources/r
APK=$BUILD/ydjs-resources.apk
TEST_RES=$BUILD/generated-test-resources/robolectric
STAMP=$BUILD/android-resources.stamp

APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

shopt -s nullglob
[ -n "$(echo "$BUILD"/aars/main/*.aar)" ] || { echo "no AARs under $BUILD/aars/main" >&2; exit 1; }

# Skip everything when nothing changed since the last run (warm builds).
inputs=$({ find "$APP_RES" "$APP_ASSETS" "$MANIFEST" "$0" "$BUILD"/aars/main/*.aar "$BUILD"/aars/test/*.aar \
              -type f 2>/dev/null || true; } | LC_ALL=C sort | xargs -r stat -c '%n %s %Y' | md5sum | cut -d' ' -f1)
if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$inputs" ] && [ -f "$APK" ] \
   && [ -f "$TEST_RES/com/android/tools/test_config.properties" ] \
   && [ -d "$BUILD/classes/android/support" ]; then
  echo "android-resources: up to date"
  exit 0
fi

# 0. unzip the AARs (one folder each: every library keeps its own res/ and manifest).
for aar in "$BUILD"/aars/main/*.aar "$BUILD"/aars/test/*.aar; do
  rm -rf "${aar%.aar}" && unzip -q -o "$aar" -d "${aar%.aar}"
done
main_aars=("$BUILD"/aars/main/*/)
test_aars=("$BUILD"/aars/test/*/)

# 1. AAR classes onto the class paths (Maven never puts an .aar on a class path).
unpack_jars() { # <aar dir> <dest>
  local jar
  for jar in "$1"classes.jar "$1"libs/*.jar; do
    [ -f "$jar" ] || continue
    # META-INF (MANIFEST.MF, *.version) is left out; unzip merely warns when a jar has none.
    unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>&1 | { grep -v 'excluded filename not matched' >&2 || true; }
  done
}
mkdir -p "$BUILD/classes" "$BUILD/test-classes"
for d in "${main_aars[@]}"; do unpack_jars "$d" "$BUILD/classes"; done
for d in "${test_aars[@]}"; do unpack_jars "$d" "$BUILD/test-classes"; done

# 2. aapt: app res first (it wins), then each library's res as an overlay.
res_args=(-S "$APP_RES")
packages=()
for d in "${main_aars[@]}"; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    res_args+=(-S "${d}res")
  fi
  # Library code refers to <its package>.R, so each library with resources needs an R class.
  if [ -s "${d}R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "${d}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | LC_ALL=C sort -u | paste -sd: -)

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")

rm -rf "$GEN" && mkdir -p "$GEN"
rm -f "$APK"
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST"
     -I "$FRAMEWORK_RES"
     "${res_args[@]}"
     "${asset_args[@]}"
     -J "$GEN"
     --extra-packages "$extra"
     -F "$APK")
echo "android-resources: ${cmd[*]}" > "$BUILD/aapt-command.txt"
"${cmd[@]}"
# the project holds its own com/pellelix/ydjs/Manifest.java: aapt's duplicate is not compiled
rm -f "$GEN/$(echo "$APP_PKG" | tr . /)/Manifest.java"

# 3. Robolectric build-system API file (read from the test class path).
mkdir -p "$TEST_RES/com/android/tools"
# Robolectric 4.18.1 (DefaultManifestFactory) reads only these three keys; android_merged_resources and
# android_merged_assets are ignored (resources AND assets come from the apk, hence aapt -A).
cat > "$TEST_RES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF

echo "$inputs" > "$STAMP"
echo "android-resources: R for $APP_PKG + $(echo "$extra" | tr : "\n" | wc -l) library packages, $(basename "$APK") $(stat -c %s "$APK") bytes"
