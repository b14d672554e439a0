<?xml version="1.0" encoding="UTF-8"?>
<!-- The cube designer's tree of dimensions (CubeBean.readCubeParams, loadDimNames): the dimensions that
     CubeBean.getCubeXML writes (dimension, hierarchy, level, dimensionUsage), in nodes, as the elements
     that CubeBean.parseDimensions reads, without the XML declaration. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" omit-xml-declaration="yes"/>
	<xsl:template match="/">
		<xsl:copy-of select="//dimension | //dimensionUsage"/>
	</xsl:template>
</xsl:stylesheet>
