var DownloadConfig = {
    "laya": {
        "path": "laya.jar",
        "version": "1",
        "entryClass": "laya.plugin.LayaPlugin",
        "infoUrl": "http://plugins.example/laya/info",
        "files": ["laya.jar"]
    }
};
