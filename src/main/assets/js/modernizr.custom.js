/* Feature detection as the timeline page needs it: none; marks the page as scripted. */
window.Modernizr = window.Modernizr || {};
document.documentElement.className += ' js';
