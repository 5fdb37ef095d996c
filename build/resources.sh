#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources): puts the classes of every AAR dependency on the
# class paths, runs Debian's aapt over the app's and the AARs' resources to make R and the resource
# file, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_args=(); packages=()
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  for aar in $t/aar/$kind/*.aar; do
    name=$(basename "$aar" .aar); dir=$t/aar-x/$name
    [ $kind = test ] && [ -f $t/aar/main/$name.aar ] && continue
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
      if [ -d "$dir/res" ]; then
        # aapt 1 rejects three constructs of newer AAPT2 resources; rewrite them.
        find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e \
          's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/$1/g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
      fi
    fi
    [ $kind = main ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(perl -0ne 's/<!--.*?-->//gs; /package="([^"]+)"/ && print $1' "$dir/AndroidManifest.xml")
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
base=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$t/resources.ap_
android_custom_package=com.netease.wdsky.gmc
PROPS
