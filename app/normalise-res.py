#!/usr/bin/env python3
"""Copies AAR res folders into a form Debian's aapt (API 29 framework) links.

usage: normalise-res.py SRC_AAR_RES_DIR OUT_DIR
For each SRC/<artifact>/res it writes OUT/<artifact>/res, with: res folders qualified for an API
level above 29 left out; <macro> tags dropped; `<id name=".."/>`-style tags written as
<item type="id" .../>; an attr defined twice (in the same or an earlier AAR, or twice in one
declare-styleable) kept once; <macro> values put in place of their @macro/ references; in layouts
@id/ written as @+id/ (aapt wants an id declared before it is referenced); a framework attr
redeclared with a format loses the format; framework attrs newer than API 29 are left out
(those dropped from a declare-styleable are listed in OUT/dropped-attrs.json for fix-r.py); a percentage <dimen> becomes a fraction-format item.
"""
import json, os, re, shutil, subprocess, sys

src, out = sys.argv[1], sys.argv[2]
MAX_API = 29
api_re = re.compile(r'-v(\d+)(?:$|-)')
macro_re = re.compile(r'<macro\b[^>]*?(/>|>.*?</macro>)', re.S)
# a framework attr redeclared with a format clashes with the framework's own definition
android_attr_re = re.compile(r'(<attr\s+)format="[^"]*"\s+(name="android:)')
# aapt takes no percentage in <dimen>
pct_dimen_re = re.compile(r'<dimen\s+(name="[^"]+")\s*>\s*(-?[0-9.]+%p?)\s*</dimen>')
macro_def_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
styleable_re = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
child_attr_re = re.compile(r'<attr\s+name="([^"]+)"[^>]*?(/>|>.*?</attr>)', re.S)
# <id name="x"/> or <id name="x"></id> as direct children of <resources>
id_re = re.compile(r'<id\s+name=("[^"]*")\s*(/>|>\s*</id>)')
attr_re = re.compile(r'<attr\s+name="([^"]+)"\s+format="[^"]*"\s*/>|<attr\s+name="([^"]+)"\s+format="[^"]*"\s*>.*?</attr>', re.S)

seen_attrs = set()   # top-level attrs with a format, over all AARs

def top_level_attrs(text, name_of_file):
    """Drops a formatted top-level <attr> (outside declare-styleable) already defined."""
    result, pos, depth = [], 0, 0
    # split on declare-styleable blocks: only attrs outside them are definitions that clash
    parts = re.split(r'(<declare-styleable\b.*?</declare-styleable>)', text, flags=re.S)
    for part in parts:
        if part.startswith('<declare-styleable'):
            result.append(part)
            continue
        def repl(m):
            name = m.group(1) or m.group(2)
            if name in seen_attrs:
                return ''
            seen_attrs.add(name)
            return m.group(0)
        result.append(attr_re.sub(repl, part))
    return ''.join(result)

# framework attrs known to the API 29 framework-res.apk that aapt links against
fw = subprocess.run(['aapt', 'dump', 'resources', '/usr/share/android-framework-res/framework-res.apk'],
                    capture_output=True, text=True).stdout
fw_attrs = set(re.findall(r'android:attr/([A-Za-z0-9_]+)', fw))
newer_attr_re = re.compile(r'<attr\s+name="android:([A-Za-z0-9_]+)"[^>]*?/>')
newer_item_re = re.compile(r'<item\s+name="android:([A-Za-z0-9_]+)"[^>]*?>[^<]*</item>')
def drop_newer_framework_attrs(text):
    keep = lambda m: m.group(0) if m.group(1) in fw_attrs else ''
    return newer_item_re.sub(keep, newer_attr_re.sub(keep, text))

dropped = {}   # styleable -> framework attrs newer than API 29 left out of it (fix-r.py puts them back)
styleable_name_re = re.compile(r'name="([^"]+)"')

def dedupe_styleables(text):
    def block(m):
        names = set()
        styleable = styleable_name_re.search(m.group(1)).group(1)
        def one(a):
            if a.group(1) in names:
                return ''
            names.add(a.group(1))
            if a.group(1).startswith('android:') and a.group(1)[8:] not in fw_attrs:
                dropped.setdefault(styleable, set()).add(a.group(1)[8:])
                return ''
            return a.group(0)
        return m.group(1) + child_attr_re.sub(one, m.group(2)) + m.group(3)
    return styleable_re.sub(block, text)

macros = {}
for artifact in sorted(os.listdir(src)):
    res = os.path.join(src, artifact, 'res')
    for folder in (os.listdir(res) if os.path.isdir(res) else []):
        if folder.startswith('values'):
            for f in os.listdir(os.path.join(res, folder)):
                with open(os.path.join(res, folder, f), encoding='utf-8') as fh:
                    for name, value in macro_def_re.findall(fh.read()):
                        macros[name] = value.strip()
macro_ref_re = re.compile(r'@macro/([A-Za-z0-9_.]+)')
def inline_macros(text):
    for _ in range(5):   # a macro may name another macro
        text = macro_ref_re.sub(lambda m: macros.get(m.group(1), m.group(0)), text)
    return text

for artifact in sorted(os.listdir(src)):
    res = os.path.join(src, artifact, 'res')
    if not os.path.isdir(res):
        continue
    dst = os.path.join(out, artifact, 'res')
    for folder in sorted(os.listdir(res)):
        m = api_re.search(folder)
        if m and int(m.group(1)) > MAX_API:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(res, folder)):
            s, d = os.path.join(res, folder, f), os.path.join(dst, folder, f)
            if folder.startswith('values') and f.endswith('.xml'):
                with open(s, encoding='utf-8') as fh:
                    text = fh.read()
                text = macro_re.sub('', text)
                text = id_re.sub(r'<item type="id" name=\1/>', text)
                text = top_level_attrs(text, f)
                text = dedupe_styleables(text)
                text = drop_newer_framework_attrs(text)
                text = android_attr_re.sub(r'\1\2', text)
                text = pct_dimen_re.sub(r'<item type="dimen" format="fraction" \1>\2</item>', text)
                text = inline_macros(text)
                with open(d, 'w', encoding='utf-8') as fh:
                    fh.write(text)
            elif f.endswith('.xml'):
                with open(s, encoding='utf-8') as fh:
                    text = inline_macros(fh.read())
                if folder.startswith('layout'):
                    text = text.replace('"@id/', '"@+id/')
                with open(d, 'w', encoding='utf-8') as fh:
                    fh.write(text)
            else:
                shutil.copyfile(s, d)

with open(os.path.join(out, 'dropped-attrs.json'), 'w') as fh:
    json.dump({k: sorted(v) for k, v in sorted(dropped.items())}, fh, indent=1)
