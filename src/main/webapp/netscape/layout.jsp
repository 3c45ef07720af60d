<%-- site.layout of the Tiles definitions for the netscape factory --%>
<p class="layout">Layout: netscape</p>
