#!/bin/bash
# Unpacks the AAR libraries that Maven copied to target/aars, puts their classes into
# target/classes (Maven puts no AAR on a class path), and runs Debian's aapt on the app's
# manifest and res/ together with every library's res/ to make R and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
APP_PACKAGE=com.music.player.simple
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  excludes=()
  case "$name" in
    com.android.support.*) excludes=(-x 'androidx/*') ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" ${excludes[@]+"${excludes[@]}"} -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$name" in
      com.android.support.*)
        # Both appcompats define these attrs with enum or flag values: let androidx alone define them.
        find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 perl -0pi -e \
          's{<attr\b[^>/]*?\bname="([^"]+)"[^>/]*>(?:\s|<!--.*?-->|<(?:enum|flag)[^>]*/>)+</attr>}{<attr name="$1"/>}gs'
        case "$pkg" in
          android.support.v7.appcompat|android.support.v7.recyclerview|android.support.compat|android.support.coordinatorlayout) ;;
          *) pkg= ;;
        esac ;;
    esac
    res_args+=(-S "$dir/res")
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" ${assets[@]+"${assets[@]}"} \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
