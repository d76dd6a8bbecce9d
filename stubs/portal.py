#!/usr/bin/env python3
"""Stand-in for the admin portal: the PHP endpoints under /cards/ that ApiService calls.

The real server can't be had here. This one serves the same endpoints, parameters and JSON
fields from data held in memory, loaded from seed.json at start; every answer is computed from
that data as earlier calls left it. Run: python3 stubs/portal.py PORT (listens on 127.0.0.1).
"""
import csv
import io
import json
import os
import sys
import zipfile
import xml.etree.ElementTree as ET
from email.parser import BytesParser
from email.policy import HTTP
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as f:
    DB = json.load(f)
PAYMENT_COLUMNS = DB.pop("payment_columns")
DB["payments"] = [dict(zip(PAYMENT_COLUMNS, row)) for row in DB.pop("payment_rows")]

STUDENT_FIELDS = ["student_name", "gender", "class", "section", "sats_no", "medium", "contact_no",
                  "transaction_id", "photo", "email", "education_type"]
SCHOOL_FIELDS = ["school_code", "name_of_school_college", "place", "address", "contact_no",
                 "department_of_education", "school_medium"]
XLSX_NS = "{http://schemas.openxmlformats.org/spreadsheetml/2006/main}"


def ok(**fields):
    return dict(status="success", **fields)


def err(message):
    return {"status": "error", "message": message}


def add(table, row):
    row["id"] = max((r["id"] for r in DB[table]), default=0) + 1
    DB[table].append(row)


def by_id(table, p):
    return next((r for r in DB[table] if str(r["id"]) == str(p.get("id"))), None)


def remove(table, p, what):
    row = by_id(table, p)
    if row is None:
        return err(f"{what} not found")
    DB[table].remove(row)
    return ok(message=f"{what} deleted")


def has(value, q):
    return q.lower() in str(value or "").lower()


def students_of(school):
    return [s for s in DB["students"] if school == "all" or s["school_code"] == school]


def counts(students):
    approved = sum(s["status"] == "Approved" for s in students)
    rejected = sum(s["status"] == "Rejected" for s in students)
    return approved, rejected, len(students) - approved - rejected


def money(amounts):
    return round(sum(amounts), 2)


def login(p):
    user = next((u for u in DB["users"] if u["username"] == p.get("username") and u["password"] == p.get("password")), None)
    if user is None:
        return err("Invalid username or password")
    return ok(message="Login successful", role=user["role"])


def fetch_requests(p):
    q = p.get("q", "").strip()
    return ok(data=[s for s in students_of(p.get("school", "all"))
                    if not q or has(s["contact_no"], q) or has(s["sats_no"], q)])


def bulk_action(p):
    if p.get("action") not in ("Approved", "Rejected"):
        return err("Unknown action")
    ids = {int(i) for i in p.get("ids") or []}
    updated = [s for s in DB["students"] if s["id"] in ids]
    for s in updated:
        s["status"] = p["action"]
    return ok(message=f"{len(updated)} request(s) marked {p['action']}")


def fetch_students(p):
    sats = p.get("sats", "").strip()
    return ok(data=[s for s in students_of(p.get("school", "all")) if not sats or has(s["sats_no"], sats)])


def update_student(p):
    s = by_id("students", p)
    if s is None:
        return err("Student not found")
    for name in STUDENT_FIELDS + ["status"]:
        if name != "photo" and name in p:
            s[name] = p[name]
    photo = p.get("photo")
    if isinstance(photo, tuple) and photo[1]:
        s["photo"] = "uploads/" + os.path.basename(photo[0])
    return ok(message="Student updated")


def read_xlsx(data):
    """Rows of the workbook's first sheet as lists of strings (shared and inline strings too)."""
    book = zipfile.ZipFile(io.BytesIO(data))
    shared = []
    if "xl/sharedStrings.xml" in book.namelist():
        shared = ["".join(t.text or "" for t in si.iter(XLSX_NS + "t"))
                  for si in ET.fromstring(book.read("xl/sharedStrings.xml")).iter(XLSX_NS + "si")]
    rows = []
    for row in ET.fromstring(book.read("xl/worksheets/sheet1.xml")).iter(XLSX_NS + "row"):
        cells = {}
        for c in row.iter(XLSX_NS + "c"):
            letters = "".join(ch for ch in c.get("r", "") if ch.isalpha())
            col = sum((ord(ch) - 64) * 26 ** i for i, ch in enumerate(reversed(letters))) - 1 if letters else len(cells)
            kind, value = c.get("t"), c.findtext(XLSX_NS + "v") or ""
            if kind == "s":
                value = shared[int(value)]
            elif kind == "inlineStr":
                value = "".join(t.text or "" for t in c.iter(XLSX_NS + "t"))
            cells[col] = value
        rows.append([cells.get(i, "") for i in range(max(cells, default=-1) + 1)])
    return rows


def upload_students(p):
    try:
        header, *rows = read_xlsx(p["excel"][1])
    except Exception:
        return err("Could not read the Excel file")
    added = 0
    for row in rows:
        values = dict(zip(header, row))
        if any(values.values()):
            add("students", dict({f: values.get(f) or None for f in STUDENT_FIELDS},
                                 school_code=p.get("school"), status="Pending"))
            added += 1
    return ok(message=f"{added} student(s) uploaded")


def fetch_schools(p):
    q = p.get("q", "").strip()
    data = [s for s in DB["schools"] if not q or any(
        has(s[f], q) for f in ("school_code", "name_of_school_college", "place"))]
    return ok(data=data, total=len(data))


def update_school(p):
    s = by_id("schools", p)
    if s is None:
        return err("School not found")
    sent = dict(school_code="school_code", name_of_school_college="name", place="place", address="address",
                contact_no="contact", department_of_education="dept", school_medium="medium")
    s.update({field: p[name] for field, name in sent.items() if name in p})
    return ok(message="School updated")


def upload_schools(p):
    try:
        rows = list(csv.DictReader(io.StringIO(p["csv_file"][1].decode("utf-8-sig"))))
    except Exception:
        return err("Could not read the CSV file")
    for row in rows:
        add("schools", {f: (row.get(f) or "").strip() for f in SCHOOL_FIELDS})
    return ok(message=f"{len(rows)} school(s) uploaded")


def fetch_rejected_applications(p):
    schools = {s["school_code"]: s for s in DB["schools"]}
    return ok(data=[dict(r, **{f: schools.get(r["school_code"], {}).get(f) for f in
                               ("name_of_school_college", "department_of_education", "school_medium")})
                    for r in DB["rejected_applications"]])


def fetch_stats(p):
    approved, rejected, pending = counts(DB["students"])
    return ok(data=dict(schools=len(DB["schools"]), students=len(DB["students"]), approved=approved,
                        pending=pending, rejected=rejected,
                        payments=money(r["amount"] for r in DB["payments"])))


def fetch_school_stats(p):
    data = []
    for s in DB["schools"]:
        students = students_of(s["school_code"])
        approved, rejected, pending = counts(students)
        data.append(dict(school_code=s["school_code"], name_of_school_college=s["name_of_school_college"],
                         applied=len(students), approved=approved, rejected=rejected, pending=pending))
    return ok(data=data)


def fetch_payments(p):
    page, limit = max(int(p.get("page", 1)), 1), max(int(p.get("limit", 50)), 1)
    rows = DB["payments"][(page - 1) * limit:page * limit]
    return ok(data=rows, total_rows=len(DB["payments"]), grand_total=money(r["amount"] for r in DB["payments"]),
              page_total=money(r["amount"] for r in rows))


ROUTES = {
    "admin_auth.php": login, "fetch_requests.php": fetch_requests, "bulk_action.php": bulk_action,
    "fetch_students.php": fetch_students, "update_student.php": update_student,
    "delete_student.php": lambda p: remove("students", p, "Student"), "upload_students.php": upload_students,
    "fetch_schools.php": fetch_schools, "update_school.php": update_school,
    "delete_school.php": lambda p: remove("schools", p, "School"), "upload_schools.php": upload_schools,
    "fetch_rejected_applications.php": fetch_rejected_applications, "fetch_stats.php": fetch_stats,
    "fetch_school_stats.php": fetch_school_stats, "fetch_payments.php": fetch_payments,
}


def multipart(content_type, body):
    """Text parts as strings, file parts as (filename, bytes)."""
    message = BytesParser(policy=HTTP).parsebytes(b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
    parts = {}
    for part in message.iter_parts():
        data = part.get_payload(decode=True) or b""
        name = part.get_param("name", header="content-disposition")
        parts[name] = (part.get_filename(), data) if part.get_filename() is not None else data.decode()
    return parts


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer({})

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        content_type = self.headers.get("Content-Type", "")
        if content_type.startswith("application/json"):
            self.answer(json.loads(body or b"{}"))
        elif content_type.startswith("multipart/form-data"):
            self.answer(multipart(content_type, body))
        else:
            self.answer({k: v[0] for k, v in parse_qs(body.decode()).items()})

    def answer(self, params):
        url = urlparse(self.path)
        p = {k: v[0] for k, v in parse_qs(url.query).items()}
        p.update(params)
        name = url.path[len("/cards/"):] if url.path.startswith("/cards/") else None
        code, out = 200, None
        if name not in ROUTES:
            code, out = 404, err("Not found")
        elif name != "admin_auth.php" and p.get("api") != "true":
            out = err("api=true is required")
        else:
            out = ROUTES[name](p)
        data = json.dumps(out).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
