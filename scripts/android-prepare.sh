#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources. Args: <basedir> <target dir> <app package> <class path with ASM>
#  1. unzips every AAR that maven-dependency-plugin copied to target/aar-files into target/aars/<name>/ and
#     puts its classes.jar (+ libs/*.jar) into target/classes  => on the compile AND test class path;
#     test-only AARs (target/aar-files-test, e.g. androidx.test:monitor) go to target/test-classes
#  2. aapt (v1): app res + every AAR's res (and assets) -> R.java for the app and for every library package
#     (target/generated-sources/r) and the binary resource apk target/resources.ap_
#  3. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
#  0. copies src/main/java less the files listed in held-out.txt to target/app-src (the build's source root);
#     jetifies each AAR that still refers to android.support (scripts/Jetify.java)
#  4. un-relocates the kotlin-android-extensions compiler plugin for kotlin-maven-plugin (scripts/Unshade.java)
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3 ASM_CP=$4
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}   # apt-get install android-framework-res
GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/aars"
mkdir -p "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

rm -rf "$OUT/app-src" && cp -rp "$BASE/src/main/java" "$OUT/app-src"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/held-out.txt" | while read -r f; do
  [ -z "$f" ] || rm -f "$OUT/app-src/$f"
done

res=(-S "$BASE/src/main/res") pkgs=() assets=()
old=()   # AARs outside androidx, not yet jetified (jetifying leaves one that needs none unchanged)
for aar in "$OUT"/aar-files/*.aar; do
  unzip -p "$aar" AndroidManifest.xml | grep -c 'package="androidx\.' >/dev/null || [ -f "$aar.done" ] || old+=("$aar")
done
if [ ${#old[@]} -gt 0 ]; then
  java -cp "$OUT/jetifier/*" "$BASE/scripts/Jetify.java" "${old[@]}"
  for aar in "${old[@]}"; do touch "$aar.done"; done
fi
for aar in "$OUT"/aar-files/*.aar; do
  d=$OUT/aars/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$OUT/classes"; fi
  done
  if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt2-only syntax in newer AARs -> aapt v1 (Debian aapt 10.0.0 + API 29 framework-res.apk):
  #   <id name="x"/>                       -> <item type="id" name="x"/>  (lifecycle>=2.3, savedstate>=1.1, activity>=1.2)
  #   <attr format="f" name="android:x"/>  -> <attr name="android:x"/>    ("already defined"; constraintlayout 2.x)
  #   <attr name="android:lStar"/> (API 31, unknown to API-29 framework-res; core>=1.7) -> local attr android_lStar,
  #     which keeps the R.styleable.ColorStateListItem_android_lStar field that core's code reads
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$OUT"/aar-files-test/*.aar; do
  [ -f "$aar" ] || continue
  mkdir -p "$OUT/aars-test" && unzip -qo "$aar" classes.jar -d "$OUT/aars-test" && unzip -qo "$OUT/aars-test/classes.jar" -d "$OUT/test-classes"
done
rm -f "$OUT"/test-classes/META-INF/*.kotlin_module   # Kotlin 1.9 module of androidx.test:monitor crashes kotlinc 1.7
for c in "$OUT/classes" "$OUT/test-classes"; do rm -rf "$c/META-INF/MANIFEST.MF" "$c/META-INF/versions" "$c/module-info.class"; done

[ -d "$BASE/src/main/assets" ] && assets+=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$FW" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$GEN" -F "$OUT/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS

KAE=$OUT/kotlin-plugins/kotlin-android-extensions.jar
if [ ! "$OUT/kotlin-plugins/kotlin-android-extensions-unshaded.jar" -nt "$KAE" ]; then
  java -cp "$ASM_CP" "$BASE/scripts/Unshade.java" "$KAE" "$OUT/kotlin-plugins/kotlin-android-extensions-unshaded.jar"
fi
