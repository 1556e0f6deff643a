#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aars on the class paths (main ones into
# target/classes, test ones into target/test-classes) and runs Debian's aapt over the app's and the
# AARs' resources: R.java into target/generated-sources/r, the resource package target/res.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
if [ ! -f $t/aars/unpacked ]; then
  for scope in main test; do
    out=$t/classes; [ $scope = test ] && out=$t/test-classes
    mkdir -p "$out"
    for aar in $t/aars/$scope/*.aar; do
      dir=$t/aars/$scope/$(basename "$aar" .aar)
      rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    done
  done
  touch $t/aars/unpacked
fi
if [ -f $t/res.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml -newer $t/res.ap_)" ]; then
  exit 0
fi
args=() packages=()
for dir in $t/aars/main/*/; do
  if [ -d "$dir/res" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/res.ap_
