#!/bin/sh
# Stand-in for the device's paths that the app names: its data folder, where the ffmpeg asset is
# copied and run from, and /system/bin/chmod, which marks it executable. Needs root.
set -e
mkdir -p /data/data/com.midevex.selfieanimator /system/bin
[ -e /system/bin/chmod ] || ln -s "$(command -v chmod)" /system/bin/chmod
