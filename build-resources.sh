#!/usr/bin/env bash
# Unpacks the AARs that pom.xml gathered (their classes onto the class path, their res/ to aapt), then
# builds the resource package and the R classes with Debian's aapt; pom.xml calls it in generate-sources.
# Usage: build-resources.sh AAR_DIR CLASSES_DIR GEN_DIR RESOURCE_APK FRAMEWORK_RES_APK
set -euo pipefail
aars=$1 classes=$2 gen=$3 apk=$4 framework=$5

# The app's own res/ first: aapt takes the first match, left to right.
res=(-S src/main/res)
packages=(com.amazon.aa.core com.amazon.aa.settings.provider com.amazon.aa.share)
mkdir -p "$classes" "$gen" "$(dirname "$apk")"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" && rm -rf "$classes/META-INF"
  fi
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
  -I "$framework" -J "$gen" -F "$apk" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The first commit's settings/provider/R.java stays out of the build by its path, which aapt's copy shares: move aapt's aside.
mkdir -p "$gen/com/amazon/aa/settings/provider/aapt" && mv -f "$gen/com/amazon/aa/settings/provider/R.java" "$gen/com/amazon/aa/settings/provider/aapt/R.java"
