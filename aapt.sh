#!/bin/bash
# Unpacks the AARs that Maven copied to target/dependency, links the resources with Debian's aapt,
# compiles the R classes and tells Robolectric where the resource table is.
set -e
cd "$(dirname "$0")"
T=target; rm -rf $T/aar $T/gen; mkdir -p $T/aar $T/gen $T/classes/com/android/tools
S=(); P=()
for a in $T/dependency/*.aar; do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $T/classes; done
  [ -d $d/res ] || continue
  find $d/res -path '*values*' -name '*.xml' | xargs -r sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/'
  S+=(-S $d/res); P+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2))
done
aapt p -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${P[*]}") -J $T/gen -F $T/app.apk
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
printf 'android_resource_apk=%s/app.apk\nandroid_merged_manifest=src/main/AndroidManifest.xml\n' $T \
  > $T/classes/com/android/tools/test_config.properties
