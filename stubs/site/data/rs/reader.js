// Reader script served by the site stand-in's "rs" package.
var ecms_reader = { open: function (page) { document.location = page; } };
