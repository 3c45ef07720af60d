<%-- site.layout of the Tiles definitions for the root factory --%>
<p class="layout">Layout: root</p>
