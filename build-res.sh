#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs in target/aar onto the class path
# (target/classes), then has aapt make R and target/resources.ap_ from the app's and the AARs' resources.
set -e
cd target
rm -rf classes res-aar generated-sources/r
mkdir -p classes res-aar generated-sources/r
pkgs=(); res=()
for f in aar/*.aar; do
  d=res-aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes
  done
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  if [ -d "$d/res" ]; then
    # this aapt reads no <id name="..."/> tags
    find "$d/res" -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\)[^/]*/>|<item type="id" name=\1/>|g' {} +
    res+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages "$extra" -I android-all-14.jar -J generated-sources/r -F resources.ap_
