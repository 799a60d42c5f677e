#!/usr/bin/env python3
"""Puts framework attrs newer than API 29 back into the generated R styleables.

usage: fix-r.py DROPPED_ATTRS_JSON ANDROID_ALL_JAR R_SOURCE_DIR
normalise-res.py leaves such attrs (e.g. android:lStar in ColorStateListItem) out of the link, as
Debian's aapt knows only API 29; library code still reads R.styleable.<Styleable>_android_<attr>.
Each is added to the styleable's int[] at its sorted place with the id android.R.attr gives in the
android-all jar (the SDK the tests run), and the index fields are renumbered.
"""
import json, os, re, subprocess, sys

dropped = json.load(open(sys.argv[1]))
if not dropped:
    sys.exit(0)
javap = subprocess.run(['javap', '-constants', '-cp', sys.argv[2], 'android.R$attr'],
                       capture_output=True, text=True, check=True).stdout
fw_ids = {n: int(v) for n, v in re.findall(r'int (\w+) = (-?\d+);', javap)}

array_re = re.compile(r'public static final int\[\] (\w+) = \{([^}]*)\};')
field_re = re.compile(r'public static final int (\w+) = (\d+);')

def fix(path):
    text = open(path, encoding='utf-8').read()
    if 'class styleable' not in text:
        return
    start = text.index('class styleable')
    head, body = text[:start], text[start:]
    out, pos = [], 0
    arrays = list(array_re.finditer(body))
    for i, m in enumerate(arrays):
        name = m.group(1)
        end = arrays[i + 1].start() if i + 1 < len(arrays) else len(body)
        seg_start = m.start()
        out.append(body[pos:seg_start])
        segment = body[seg_start:end]
        pos = end
        if name not in dropped:
            out.append(segment)
            continue
        ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
        fields = {}   # index -> field name
        for f in field_re.finditer(segment):
            if f.group(1).startswith(name + '_'):
                fields[int(f.group(2))] = f.group(1)
        entries = [(ids[k], fields.get(k)) for k in range(len(ids))]
        for attr in dropped[name]:
            if attr in fw_ids:
                entries.append((fw_ids[attr], name + '_android_' + attr))
        entries.sort(key=lambda e: e[0])
        arr = 'public static final int[] %s = {\n            %s\n        };' % (
            name, ', '.join('0x%08x' % e[0] for e in entries))
        lines = '\n'.join('        public static final int %s = %d;' % (fn, k)
                          for k, (_, fn) in enumerate(entries) if fn)
        # keep what follows the last index field (e.g. the class's closing brace)
        last = list(field_re.finditer(segment))
        rest = segment[last[-1].end():] if last else segment[m.end() - m.start():]
        out.append(arr + '\n' + lines + rest)
    out.append(body[pos:])
    open(path, 'w', encoding='utf-8').write(head + ''.join(out))

for root, _, files in os.walk(sys.argv[3]):
    for f in files:
        if f == 'R.java':
            fix(os.path.join(root, f))
