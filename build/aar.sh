#!/usr/bin/env bash
# Maven puts no AAR on a class path: this takes each AAR apart (target/aar/<scope>/<name>/),
# puts its classes.jar into target/classes (target/test-classes for test-only AARs), and runs
# Debian's aapt over src/main/res and the AARs' res/ into R.java and the resource apk
# (target/kwmis.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
framework=/usr/share/android-framework-res/framework-res.apk
for scope in main test; do
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  mkdir -p "$out"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
  done
done
res=(-S src/main/res)
packages=()
for dir in "$T"/aar/main/*/; do
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$T/generated-sources/r" -F "$T/kwmis.ap_"
