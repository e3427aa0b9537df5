#!/usr/bin/env python3
"""Stand-in server for the app's backend (https://localhost) and the YouTube Data API v3
(https://www.googleapis.com), serving HTTPS on 127.0.0.1:443 from stubs/data.json and stubs/files/.

At start it writes into stubs/run/ a certificate for both names, the PKCS12 trust store
(password changeit) and the hosts file that the JVM running the app is pointed at.

    python3 stubs/server.py               serve until stopped
    python3 stubs/server.py CMD [ARG...]  serve while CMD runs, then exit with its status
"""
import json, os, ssl, subprocess, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.path.join(HERE, "run")
DATA = json.load(open(os.path.join(HERE, "data.json")))
PAGE = 10  # exams per page


def make_certificate():
    os.makedirs(RUN, exist_ok=True)
    for name in ("key.pem", "cert.pem", "truststore.p12"):
        if os.path.exists(os.path.join(RUN, name)):
            os.remove(os.path.join(RUN, name))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "7",
                    "-keyout", "key.pem", "-out", "cert.pem", "-subj", "/CN=localhost",
                    "-addext", "subjectAltName=DNS:localhost,DNS:www.googleapis.com,IP:127.0.0.1"],
                   cwd=RUN, check=True, capture_output=True)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stand-in", "-file", "cert.pem",
                    "-keystore", "truststore.p12", "-storetype", "PKCS12", "-storepass", "changeit"],
                   cwd=RUN, check=True, capture_output=True)
    with open(os.path.join(RUN, "hosts"), "w") as hosts:
        hosts.write("127.0.0.1 localhost www.googleapis.com\n")


def status_false():
    return {"status": "false"}


def listed(key, rows):
    """The backend's answer for a list: status true with data.<key>, or status false when empty."""
    return {"status": "true", "data": {key: rows}} if rows else status_false()


def subjects(form, with_content):
    rows = [s for s in DATA["subjects"] if s["parent"] == form.get("cid")]
    fields = ("sId", "sName", "isContent") if with_content else ("sId", "sName")
    return listed("subject", [{f: s[f] for f in fields} for s in rows])


def video_categories(form):
    rows = [dict(c, otherProperties=json.dumps(c["otherProperties"]))
            for c in DATA["videoCategories"] if c["parentId"] == form.get("parentid")]
    return listed("sublist", rows)


def exams(form):
    category = form.get("catid", form.get("cat"))
    offset = int(form.get("offset", "0"))
    rows = [e for e in DATA["exams"] if e["testCat"] == category]
    return listed("test", rows[offset:offset + PAGE])


def chapters(form):
    return listed("chapter", [{f: c[f] for f in ("cId", "cName", "cPdf")}
                              for c in DATA["chapters"] if c["sid"] == form.get("sid")])


def questions(form):
    return listed("question", DATA["questions"].get(form.get("eid"), []))


BACKEND = {
    "/api/settings": lambda form: DATA["launch"],
    "/api/subjects1": lambda form: subjects(form, False),
    "/api/subjects2": lambda form: subjects(form, True),
    "/api/videocategories": video_categories,
    "/api/exams": exams,
    "/api/chapters": chapters,
    "/api/questions": questions,
}

VIDEOS = {v["id"]: v for v in DATA["videos"]}


def snippet(title, extra=None):
    thumb = {"url": DATA["thumbnail"]}
    return dict({"title": title, "thumbnails": {"default": thumb, "high": thumb}}, **(extra or {}))


def youtube(path, query):
    """(status, body) of a YouTube Data API v3 call; ids and paging come from the query."""
    if not query.get("key"):
        return 400, {"error": {"code": 400, "message": "The request is missing a valid API key."}}
    ids = query.get("id", "").split(",")
    if path == "/youtube/v3/playlists":
        return 200, {"items": [{"id": p["id"], "snippet": snippet(p["title"], {"channelTitle": p["channelTitle"]}),
                                "contentDetails": {"itemCount": len(p["videos"])}}
                               for p in DATA["playlists"] if p["id"] in ids]}
    if path == "/youtube/v3/videos":
        return 200, {"items": [{"id": i, "snippet": snippet(VIDEOS[i]["title"]),
                                "contentDetails": {"duration": VIDEOS[i]["duration"]}} for i in ids if i in VIDEOS]}
    if path == "/youtube/v3/playlistItems":
        playlist = next((p for p in DATA["playlists"] if p["id"] == query.get("playlistId")), None)
        if playlist is None:
            return 404, {"error": {"code": 404, "message": "The playlist identified with the request's playlistId parameter cannot be found."}}
        token = query.get("pageToken", "")
        if token and not (token.startswith("PT") and token[2:].isdigit()):
            return 400, {"error": {"code": 400, "message": "The request specifies an invalid page token."}}
        start, size = int(token[2:] or 0), min(int(query.get("maxResults", "5")), 50)
        page = playlist["videos"][start:start + size]
        body = {"items": [{"snippet": snippet(VIDEOS[v]["title"]), "contentDetails": {"videoId": v}} for v in page],
                "pageInfo": {"totalResults": len(playlist["videos"]), "resultsPerPage": size}}
        if start + size < len(playlist["videos"]):
            body["nextPageToken"] = "PT%d" % (start + size)
        return 200, body
    return 404, {"error": {"code": 404, "message": "Not Found"}}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode(), keep_blank_values=True).items()}
        handler = BACKEND.get(urlsplit(self.path).path)
        if handler is None:
            return self.send(404, status_false())
        self.send(200, handler(form))

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith("/youtube/"):
            return self.send(*youtube(url.path, {k: v[0] for k, v in parse_qs(url.query).items()}))
        if url.path.startswith("/files/"):
            files = os.path.join(HERE, "files")
            path = os.path.normpath(os.path.join(files, url.path[len("/files/"):]))
            if path.startswith(files + os.sep) and os.path.isfile(path):
                content_type = "application/pdf" if path.endswith(".pdf") else "image/png"
                return self.send(200, open(path, "rb").read(), content_type)
        self.send(404, b"Not Found", "text/plain")

    def log_message(self, format, *args):
        pass


def main():
    make_certificate()
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(RUN, "cert.pem"), os.path.join(RUN, "key.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    if len(sys.argv) == 1:
        print("stand-in server on https://127.0.0.1:443")
        server.serve_forever()
    threading.Thread(target=server.serve_forever, daemon=True).start()
    sys.exit(subprocess.call(sys.argv[1:]))


if __name__ == "__main__":
    main()
