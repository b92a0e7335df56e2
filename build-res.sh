#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path (jetifying the ones built on the
# support library) and makes R and the resources apk with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
JETIFIED=(vlayout rxlifecycle-components)

mkdir -p $T/aar $T/aar-res $T/classes $T/generated-sources/r $T/classes/com/android/tools
if [ ! -f $T/aar/.done ] || [ pom.xml -nt $T/aar/.done ]; then
  rm -rf $T/aar/* $T/aar-res/*
  for f in $T/aars/*.aar; do
    name=$(basename "$f" .aar)
    for j in "${JETIFIED[@]}"; do
      if [[ $name == $j-* ]]; then
        java -cp "$(ls $T/jetifier/*.jar | tr '\n' :)" build/Jetify.java "$f" "$T/aars/$name.jetified"
        f="$T/aars/$name.jetified"
      fi
    done
    mkdir -p "$T/aar/$name"
    (cd "$T/aar/$name" && unzip -qo "../../../$f")
    [ -f "$T/aar/$name/classes.jar" ] && (cd $T/classes && unzip -qo "../aar/$name/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
    for lib in "$T/aar/$name"/libs/*.jar; do
      [ -f "$lib" ] && (cd $T/classes && unzip -qo "../../$lib" -x 'META-INF/*' 2>/dev/null || true)
    done
    if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
      cp -r "$T/aar/$name/res" "$T/aar-res/$name"
      # aapt 1 takes neither <id name=".."/> nor a format on a redeclared android: attribute.
      find "$T/aar-res/$name" -path '*values*' -name '*.xml' -exec sed -E -i \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
      echo "$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)" > "$T/aar-res/$name.pkg"
    fi
  done
  # A stand-in in stubs/ may shadow a library class: drop the compiled stand-ins so javac makes them anew
  # over the unpacked library classes.
  (cd stubs && find . -name '*.java') | while read -r s; do rm -f "$T/classes/${s%.java}.class" "$T/classes/${s%.java}"\$*.class; done
  touch $T/aar/.done
fi

libres=() ; pkgs=com.vv.vv_commonlibrary
for d in $T/aar-res/*/; do
  d=${d%/}; libres+=(-S "$d"); pkgs="$pkgs:$(cat "$d.pkg")"
done
rm -rf $T/generated-sources/r/* $T/assets && mkdir -p $T/assets
# The app's assets and the AARs' (e.g. the phone-number library's metadata) go into the apk together.
for a in src/main/assets $T/aar/*/assets; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -A $T/assets \
  -I $FW -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_

cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sylelix.drawing
PROPS
