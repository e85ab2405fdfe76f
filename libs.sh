#!/bin/sh
# Fetches the AndroidX libraries with Ivy, builds R and the resources with aapt2, unpacks all into
# target/classes. $1: Maven's local repository.
set -e
C=target/classes; [ -f $C/com/android/tools/test_config.properties ] && exit 0
W=target/libs; rm -rf $W; mkdir -p $W $C; cd $W
d() { echo "<dependency org=\"$1\" name=\"$2\" rev=\"$3\" conf=\"default->default\"/>"; }
o() { echo "<override org=\"$1\" module=\"$2\" rev=\"$3\" matcher=\"regexp\"/>"; }
{ echo '<ivy-module version="2.0"><info organisation="it.tordatix" module="hub"/><dependencies>'
  d androidx.activity activity-compose 1.9.3; d androidx.compose.material3 material3 1.3.1
  d androidx.compose.material material-icons-extended 1.7.6; d androidx.navigation navigation-compose 2.8.5
  d androidx.core core-splashscreen 1.0.1; d androidx.datastore datastore-preferences 1.1.1
  d com.google.android.gms play-services-tasks 18.2.0; d org.jetbrains.kotlinx kotlinx-coroutines-play-services 1.8.1
  d org.jetbrains.kotlin kotlin-stdlib 2.1.20; d androidx.compose.ui ui-test-junit4 1.7.6; d androidx.test monitor 1.8.0
  o 'androidx\.compose\.(ui|foundation|runtime|animation|material)' '.*' 1.7.6; o 'androidx\.compose\.material3' '.*' 1.3.1
  o 'androidx\.lifecycle' '.*' 2.8.7; o org.jetbrains.kotlinx 'kotlinx-coroutines.*' 1.8.1; o org.jetbrains.kotlin 'kotlin-stdlib.*' 2.1.20
  echo '</dependencies></ivy-module>'; } > i.xml
java -jar "$1/org/apache/ivy/ivy/2.5.3/ivy-2.5.3.jar" -ivy i.xml -confs default -retrieve 'l/[organisation]-[artifact](-[classifier]).[ext]' > ivy.log
rm -f l/*-sources.jar
for a in l/*.aar; do mkdir "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
rm -rf l/*/res/*-v3?; sed -i /android:lStar/d l/*/res/values/*.xml 2>/dev/null || true
mkdir flat; P=
for r in l/*/res ../../src/main/res; do [ -d $r ] || continue; n=$(basename $(dirname $r))
  aapt2 compile --dir $r -o flat/$n.zip
  [ -f $(dirname $r)/AndroidManifest.xml ] && P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $(dirname $r)/AndroidManifest.xml | head -1)
done
aapt2 link -o r.apk -I /usr/share/android-framework-res/framework-res.apk --manifest ../../src/main/AndroidManifest.xml \
  --auto-add-overlay -R flat/*.zip --java g --extra-packages ${P#:}
javac -nowarn -d ../classes $(find g -name R.java)
cd ../classes
for j in ../libs/l/*.jar ../libs/l/*/classes.jar; do
  unzip -qo "$j" -x 'META-INF/services/*' 'META-INF/versions/*' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' module-info.class 2>/dev/null || true
  for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do mkdir -p META-INF/services; unzip -p "$j" $s >> $s; done
done
mkdir -p com/android/tools; echo "android_resource_apk=$(cd ../libs && pwd)/r.apk" > com/android/tools/test_config.properties
