#!/usr/bin/env bash
# The Android part of the build that Maven has no plug-in for (run by pom.xml at generate-sources):
# the AARs' classes onto the class path, aapt making R and the resources package that Robolectric
# reads, and the native library "sign" (its stand-in, stubs/native) built with gcc.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/native $T/test-classes/com/android/tools

res_dirs=()
packages=()
for f in $T/aar/*.aar; do
    aar=${f%.aar}
    [ -d "$aar" ] || unzip -qo "$f" -d "$aar"

    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes -x 'META-INF/*' || true
    if [ -d "$aar/res" ] && [ -f "$aar/AndroidManifest.xml" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
        res_dirs+=(-S "$aar/res")
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
    ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -I "$FRAMEWORK_RES" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sytalor.todaybusiness
EOF

JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" stubs/native/sign.c -o $T/native/libsign.so
