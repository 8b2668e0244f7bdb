#!/bin/bash
# Run by Maven (generate-sources): puts the unpacked AARs' classes where javac and the tests see
# them, compiles the app's res/ with the AARs' res/ in one aapt call (R classes for dico.kan and
# for each AAR package, and the resources apk with the app's assets), and writes the file by which
# Robolectric finds it.
set -e
t=target
res=(-S src/main/res)
pkgs=dico.kan
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  unzip -qo "$a" -d "$d"
  case "$d" in */androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  mkdir -p "$out"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
  fi
done
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.apk"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=dico.kan
PROPS
