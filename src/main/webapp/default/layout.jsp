<%-- site.layout of the Tiles definitions for the default factory --%>
<p class="layout">Layout: default</p>
