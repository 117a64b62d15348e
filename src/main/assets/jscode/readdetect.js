/* reading mode: tells the app (window.readdetect) the page's next page, as (next page, this page) */
(function () {
    if (!window.mxread || !window.readdetect) return;
    var next = mxread.findLink();
    if (next && next != location.href) readdetect.notifyFoundNextPage(next, location.href);
})();
