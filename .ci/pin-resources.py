#!/usr/bin/env python3
"""Pins the app's resources to the ids in ResourceIds.java.

ResourceIds.java holds the resource ids of the app's compiled resources, one nested class per
resource type. This script scans src/main/res for every resource defined there and writes
src/main/res/values/public.xml, giving each resource that ResourceIds names the id it has there,
so aapt generates R with those same values. Resources that ResourceIds lacks are not pinned
(aapt gives them free ids).

aapt refuses a pinned id that is defined only by "@+id/..." in a layout, so such ids are added to
values/ids.xml as <item type="id"/>.

Run from anywhere: python3 .ci/pin-resources.py
"""
import os
import re
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
JAVA = os.path.join(ROOT, "src/main/java/com/zennotec/qd/ResourceIds.java")
RES = os.path.join(ROOT, "src/main/res")
PUBLIC = os.path.join(RES, "values/public.xml")
IDS = os.path.join(RES, "values/ids.xml")

# ResourceIds nested class -> aapt resource type (StyleableResource holds no ids of its own)
CLASS_TYPE = {
    "AnimResource": "anim", "AttrResource": "attr", "DrawableResource": "drawable",
    "ImageResource": "mipmap", "LayoutResource": "layout", "DimenResource": "dimen",
    "IdResource": "id", "ColorResource": "color", "StringResource": "string",
    "StyleResource": "style", "IntegerResource": "integer",
}

# values/*.xml element -> resource type
VALUE_TAGS = {
    "color": "color", "string": "string", "style": "style", "dimen": "dimen", "integer": "integer",
    "bool": "bool", "attr": "attr", "drawable": "drawable", "plurals": "plurals",
    "array": "array", "string-array": "array", "integer-array": "array",
}


def read_resource_ids():
    """{type: {name: id}} from ResourceIds.java; style names use '_' for '.'."""
    ids = {}
    current = None
    for line in open(JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            current = CLASS_TYPE.get(m.group(1))
            if current:
                ids.setdefault(current, {})
            continue
        m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
        if m and current:
            ids[current][m.group(1)] = int(m.group(2))
    return ids


def scan_res():
    """Returns (defined, plus_ids, declared_ids): defined is a set of (type, xml name)."""
    defined, plus_ids, declared_ids = set(), set(), set()
    for folder in sorted(os.listdir(RES)):
        path = os.path.join(RES, folder)
        if not os.path.isdir(path):
            continue
        base = folder.split("-")[0]
        for fname in sorted(os.listdir(path)):
            fpath = os.path.join(path, fname)
            if base == "values":
                if fpath == PUBLIC or not fname.endswith(".xml"):
                    continue
                for el in ET.parse(fpath).getroot():
                    name = el.get("name")
                    if name is None:
                        continue
                    if el.tag == "item":
                        rtype = el.get("type")
                        if rtype:
                            defined.add((rtype, name))
                            if rtype == "id":
                                declared_ids.add(name)
                    elif el.tag == "declare-styleable":
                        # attrs declared with a format inside a styleable are attrs too
                        for attr in el.findall("attr"):
                            if attr.get("format") or len(attr):
                                defined.add(("attr", attr.get("name")))
                    elif el.tag in VALUE_TAGS:
                        defined.add((VALUE_TAGS[el.tag], name))
            else:
                # a file resource: its name is the file name up to the first '.' (x.9.png -> x)
                defined.add((base, fname.split(".")[0]))
                if fname.endswith(".xml"):
                    text = open(fpath, encoding="utf-8").read()
                    plus_ids.update(re.findall(r'"@\+id/([A-Za-z0-9_]+)"', text))
    for name in plus_ids:
        defined.add(("id", name))
    return defined, plus_ids, declared_ids


def main():
    known = read_resource_ids()
    defined, plus_ids, declared_ids = scan_res()

    pins = []
    for rtype, name in sorted(defined):
        key = name.replace(".", "_") if rtype == "style" else name
        value = known.get(rtype, {}).get(key)
        if value is not None:
            pins.append((value, rtype, name))

    # pinned ids that only a layout's @+id defines must also be in ids.xml
    missing = sorted(n for v, t, n in pins if t == "id" and n not in declared_ids)
    if missing:
        text = open(IDS, encoding="utf-8").read()
        extra = "".join('    <item type="id" name="%s"/>\n' % n for n in missing)
        head, sep, tail = text.rpartition("</resources>")
        open(IDS, "w", encoding="utf-8").write(head + extra + sep + tail)

    with open(PUBLIC, "w", encoding="utf-8") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n')
        out.write("<!-- Written by .ci/pin-resources.py from ResourceIds.java; do not edit. -->\n")
        out.write("<resources>\n")
        for value, rtype, name in sorted(pins):
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (rtype, name, value))
        out.write("</resources>\n")

    unpinned = len(defined) - len(pins)
    print("pin-resources: %d pinned, %d left to aapt, %d ids added to ids.xml"
          % (len(pins), unpinned, len(missing)))


if __name__ == "__main__":
    main()
