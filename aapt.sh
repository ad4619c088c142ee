#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes in target/classes,
# compiles the app's and the AARs' resources with Debian's aapt into R.java and target/resources.ap_,
# tells Robolectric where they are, and makes the ad server stand-in's key (see README).
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=() packages=()
for file in $T/aars/*.aar; do
    aar=${file%.aar}/
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$aar"res ]; then
        res+=(-S "$aar"res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.belveZa.parlerFr
EOF
[ -f $T/adserver.p12 ] || keytool -genkeypair -keyalg RSA -alias adserver -dname CN=www.adserver.example \
    -ext SAN=DNS:www.adserver.example -validity 3650 -storetype PKCS12 -keystore $T/adserver.p12 \
    -storepass adserver -keypass adserver >/dev/null 2>&1
