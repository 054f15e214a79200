#!/usr/bin/env bash
# Android resource step, run by Maven (exec-maven-plugin, phase generate-sources)
# after maven-dependency-plugin has copied the AARs to target/aar (main) and
# target/aar-test (test-only). No Android SDK: Debian's aapt (v1) and
# framework-res.apk from `apt-get install aapt android-framework-res`.
#
#  1. unzip each AAR; put its classes.jar (+ libs/*.jar) classes into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. patch AAR resources written for aapt2 so that aapt v1 accepts them;
#  3. aapt: compile src/main/res + every AAR's res into one resource table,
#     write R.java for the app package, the framework package and every AAR
#     package that has R symbols, and package the resources APK for Robolectric;
#  4. write com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
cd "${1:-.}"

APP_PACKAGE=com.selbevan.PatientApp         # package of AndroidManifest.xml
EXTRA_PACKAGES=com.prineVio.ichframework    # own packages that also need an R class
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
GEN=$T/generated-sources/aapt

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res.apk:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

# 1. AARs -> classes
explode() { # $1: folder of *.aar, $2: where their classes go
  local aar dir jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
  done
  rm -rf "$2/module-info.class" "$2/META-INF/versions"  # would turn javac's output folder into a module
}
explode $T/aar $T/classes
explode $T/aar-test $T/test-classes

# 2. + 3. resources
RES=(-S src/main/res)
PACKAGES=$EXTRA_PACKAGES
for dir in $T/aar/*/; do
  [ -d "$dir" ] || continue
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "${dir}res")
  fi
  if [ -s "$dir/R.txt" ]; then  # the library's code uses its own R class
    PACKAGES+=":$(grep -o '[[:space:]]package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
[ -d src/main/assets ] && RES+=(-A src/main/assets)

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$PACKAGES" -F $T/resources.ap_

# 4. Robolectric reads this from the test class path (binary resources mode)
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
EOT
