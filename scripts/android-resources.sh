#!/usr/bin/env bash
# Turns the .aar files copied by maven-dependency-plugin into something a plain Maven build can use:
#  - unpack each AAR to target/aars/<scope>-unpacked/<name>/
#  - classes.jar (+ libs/*.jar) of each main AAR -> target/classes, of each test-only AAR -> target/test-classes
#  - aapt over app res + every main AAR's res -> R.java for the app package and every AAR package, and resources.ap_
#  - test_config.properties for Robolectric (binary resources mode)
# Needs: bash, unzip, sed, aapt (Debian package aapt), framework-res.apk (Debian package android-framework-res)
set -euo pipefail
BASEDIR=$1
TARGET=$2
FRAMEWORK_RES=$3

GEN=$TARGET/generated-sources/r
APK=$TARGET/resources.ap_
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
ASSETS=$BASEDIR/src/main/assets

mkdir -p "$TARGET/classes" "$TARGET/test-classes"

fixup_res() { # AAR values written for aapt2 that Debian's aapt (v1) rejects
  [ -d "$1" ] || return 0
  # <id name="x"/>  ->  <item type="id" name="x"/>
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g'
}

unpack_aars() { # $1 = dir with .aar files, $2 = class destination, [$3 = dir of AARs to skip]; prints unpacked dirs
  local src=$1 dest=$2 aar out jar
  [ -d "$src" ] || return 0
  for aar in "$src"/*.aar; do
    [ -f "$aar" ] || continue
    # test scope also lists the main AARs: take only the test-only ones
    if [ -n "${3:-}" ] && [ -f "$3/$(basename "$aar")" ]; then continue; fi
    out=$src-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$out" ] || [ "$aar" -nt "$out" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -qo "$aar" -d "$out"
      fixup_res "$out/res"
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    echo "$out"
  done
}

manifest_package() {
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1
}

app_package=$(manifest_package "$MANIFEST")
res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
packages=()
aar_count=0
while read -r dir; do
  aar_count=$((aar_count + 1))
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ]; then
    asset_args+=(-A "$dir/assets")
  fi
  pkg=$(manifest_package "$dir/AndroidManifest.xml")
  if [ -n "$pkg" ] && [ "$pkg" != "$app_package" ]; then packages+=("$pkg"); fi
done < <(unpack_aars "$TARGET/aars/main" "$TARGET/classes")
test_aars=$(unpack_aars "$TARGET/aars/test" "$TARGET/test-classes" "$TARGET/aars/main" | wc -l)

# Generate R only for library packages whose bytecode actually references <package>/R$... (each R.java holds
# every resource of the app, so ~67 copies of it cost seconds of javac time)
refs=$TARGET/aars/class-bytes.bin
: > "$refs"
for dir in "$TARGET"/aars/main-unpacked/*/; do
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -p "$jar" '*.class' >> "$refs" 2>/dev/null || true
  done
done
used=()
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  if grep -qaF "${pkg//.//}/R\$" "$refs"; then used+=("$pkg"); fi
done
rm -f "$refs"
# com.telnonia.sdk: the payment SDK's classes in this project read R.string.sandbox from the app's res
extra=$(printf '%s\n' "${used[@]}" com.telnonia.sdk | paste -sd: -)
rm -rf "$GEN" && mkdir -p "$GEN"
echo "+ aapt package -f -m --auto-add-overlay --no-crunch -M $MANIFEST -I $FRAMEWORK_RES ${res_args[*]} ${asset_args[*]} --extra-packages $extra -J $GEN -F $APK"
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$APK"

# Robolectric 4.18.1 (DefaultManifestFactory) reads only these three keys from /com/android/tools/test_config.properties;
# assets travel inside resources.ap_ (aapt -A)
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_package
PROPS
echo "android-resources: $aar_count main AARs ($(( ${#res_args[@]} / 2 - 1 )) with res), $test_aars test AARs, ${#packages[@]} library packages, R generated for ${#used[@]} of them"
