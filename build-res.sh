#!/bin/sh
# Called by the pom in generate-sources: unzips the AARs that Maven copied into target/aar
# (their classes into target/classes, androidx.test's into target/test-classes), then lets
# Debian's aapt make R for the app and for every AAR, and the resource package Robolectric loads.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES=''; PKGS=''
for a in $T/aar/*.aar; do
  d=$T/aar/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
for a in $T/test-aar/*.aar; do
  d=$T/test-aar/$(basename $a .aar); rm -rf $d; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/test-classes -x 'META-INF/*' || [ $? = 11 ]
done
ASSETS=''; [ -d src/main/assets ] && ASSETS='-A src/main/assets'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I "$1" --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
