/* reading mode: shared helpers of the next-page detection (readmobile/readpc set the words, readdetect runs it) */
window.mxread = window.mxread || {};
mxread.words = [];
mxread.relNext = false;
mxread.findLink = function () {
    if (mxread.relNext) {
        var rel = document.querySelector('link[rel=next],a[rel=next]');
        if (rel && rel.href) return rel.href;
    }
    var links = document.getElementsByTagName('a');
    for (var i = links.length - 1; i >= 0; i--) {
        var text = (links[i].textContent || '').replace(/\s+/g, '').toLowerCase();
        for (var j = 0; j < mxread.words.length; j++) {
            var w = mxread.words[j];
            if (text.indexOf(w) == 0 && text.length <= w.length + 2 && links[i].href.indexOf('javascript:') != 0) return links[i].href;
        }
    }
    return null;
};
