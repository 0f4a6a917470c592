#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the library aars into the class
# folders, runs Debian's aapt over the app's and the libraries' resources (R classes and a
# resources .ap_ for Robolectric), and builds the native library "keys" with gcc.
# Usage: tools/android-build.sh STANDIN_URL   (run by Maven from the project folder)
set -euo pipefail
url="$1"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/native $t/tmp $t/generated-sources/r

# Library aars: classes into target/classes (test-only ones into target/test-classes), once.
if [ ! -f $t/aars.done ]; then
    rm -rf $t/aar
    for kind in aars test-aars; do
        dest=$t/classes; [ $kind = test-aars ] && dest=$t/test-classes
        for aar in $t/$kind/*.aar; do
            name=$(basename "$aar" .aar)
            # The test copy lists every aar: keep only those that the app doesn't have.
            [ $kind = test-aars ] && [ -f $t/aars/$name.aar ] && continue
            dir=$t/aar/$kind/$name
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $dest
            for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $dest; done
            if [ $kind = aars ] && [ -d "$dir/res" ]; then
                # Forms of aapt2's era that aapt 1 rejects.
                find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i \
                    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
                find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
            fi
        done
    done
    touch $t/aars.done
fi

# Resources: one aapt run over the app's res and every library's res.
args=() packages=()
for dir in $t/aar/aars/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\n" "$(pwd)/$t/resources.ap_" "$(pwd)/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties

# The native library "keys", pointed at the stand-in server.
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -DSTANDIN_URL="\"$url\"" -I"$jdk/include" -I"$jdk/include/linux" \
    src/main/jni/*.c -o $t/native/libkeys.so
