#!/usr/bin/env bash
# Build step: puts the AARs' classes on the class path, makes R and resources.ap_ with Debian's aapt,
# and the TLS key pair of the platform stand-in (stubs/server).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-x"
res_args=() packages=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$out/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# AARs only the tests need (Robolectric's androidx.test monitor): their classes go to test-classes.
mkdir -p "$out/test-classes"
for aar in "$out"/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$out/aar/$(basename "$aar")" ] || continue
  dir="$out/aar-x/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"
if [ ! -f "$out/stub-server.jks" ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=platform.test \
    -ext SAN=dns:mhome.platform.test,dns:mhomeorig.platform.test,dns:pay.platform.test,dns:localhost \
    -keystore "$out/stub-server.jks" -storepass changeit -keypass changeit -storetype PKCS12 >/dev/null 2>&1
fi
# libAntiSpam: the JNI library that XinydAntiSpam loads, built natively for this machine (Arm or
# x86) into target/native, which the tests get as -Djava.library.path.
if [ -z "${JAVA_HOME:-}" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out/native"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o "$out/native/libAntiSpam.so" src/main/c/antispam.c -ldl
