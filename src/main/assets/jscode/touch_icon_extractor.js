/* hands the page's touch icons (sizes, href) to the app (window.touch_icon_extractor) */
(function () {
    if (!window.touch_icon_extractor) return;
    var icons = [], links = document.getElementsByTagName('link');
    for (var i = 0; i < links.length; i++) {
        var rel = (links[i].getAttribute('rel') || '').toLowerCase();
        if (rel.indexOf('apple-touch-icon') == 0) icons.push({ sizes: links[i].getAttribute('sizes') || '', href: links[i].href });
    }
    if (icons.length) touch_icon_extractor.onReceivedTouchIcons(location.href, JSON.stringify(icons));
})();
