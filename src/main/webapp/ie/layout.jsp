<%-- site.layout of the Tiles definitions for the ie factory --%>
<p class="layout">Layout: ie</p>
