<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" import="com.selnenix.gef.support.vo.DynamicValueObject" %>
<%
	// 게시판 목록 : BOARD_LIST (행 목록 + 페이지 정보)
	DynamicValueObject list = (DynamicValueObject) request.getAttribute("BOARD_LIST");
	boolean fromLink = "Y".equals(request.getParameter("coFromLink"));
	String srchKey = request.getParameter(fromLink ? "coSrchKey" : "oSrchKey");
	String srchField = request.getParameter(fromLink ? "coSrchField" : "oSrchField");
	srchKey = srchKey == null ? "" : srchKey;
	srchField = srchField == null ? "" : srchField.replace("\"", "&quot;");
	String cmd = "/JspChannelSVL?cmd=consult.shift.board.cmd.";
%>
<html>
<head><title>게시판</title></head>
<body>
<h2>게시판</h2>
<form name="form1" method="post" action="<%= cmd %>RetrieveBoardListCMD">
<%= list.getPageInfo() %>
<input type="hidden" name="coSrchKey" value="<%= srchKey %>">
<input type="hidden" name="coSrchField" value="<%= srchField %>">
<select name="oSrchKey">
	<option value="subject" <%= srchKey.equals("subject") ? "selected" : "" %>>제목</option>
	<option value="content" <%= srchKey.equals("content") ? "selected" : "" %>>내용</option>
	<option value="logTime" <%= srchKey.equals("logTime") ? "selected" : "" %>>작성일</option>
</select>
<input type="text" name="oSrchField" value="<%= srchField %>">
<input type="submit" value="검색" onclick="document.form1.coFromLink.value='';">
</form>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>번호</th><th>제목</th><th>작성자</th><th>작성일</th><th>조회</th></tr>
<%
	for (int i = 0; i < list.size(); i++) {
		DynamicValueObject row = (DynamicValueObject) list.get(i);
		StringBuffer indent = new StringBuffer();
		for (int l = 1; l < row.getInt("LEV"); l++) indent.append("&nbsp;&nbsp;");
%>
<tr>
	<td><%= row.get("SEQ") %></td>
	<td><%= indent %><%= row.getInt("LEV") > 1 ? "RE: " : "" %><a href="<%= cmd %>RetrieveBoardCMD&seq=<%= row.get("SEQ") %>"><%= row.get("SUBJECT") %></a><%= row.get("ORG_FILE").equals("") ? "" : " [첨부]" %></td>
	<td><%= row.get("NAME") %></td>
	<td><%= row.get("LOGTIME") %></td>
	<td><%= row.get("HIT") %></td>
</tr>
<% } %>
</table>
<p>전체 <%= list.getTotalCnt() %>건 · <a href="/board/oa008_1.jsp">글쓰기</a></p>
</body>
</html>
