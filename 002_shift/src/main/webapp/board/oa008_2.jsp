<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" import="com.selnenix.gef.support.vo.DynamicValueObject, java.net.URLEncoder" %>
<%
	// 게시글 보기 : BOARD (한 행)
	DynamicValueObject board = (DynamicValueObject) ((DynamicValueObject) request.getAttribute("BOARD")).get(0);
	String cmd = "/JspChannelSVL?cmd=consult.shift.board.cmd.";
	String seq = board.get("SEQ");
%>
<html>
<head><title>게시판 - <%= board.get("SUBJECT") %></title></head>
<body>
<h2><%= board.get("SUBJECT") %></h2>
<table>
<tr><td>작성자</td><td><%= board.get("NAME") %></td></tr>
<tr><td>작성일</td><td><%= board.get("LOGTIME") %></td></tr>
<tr><td>조회</td><td><span id="hit"><%= board.get("HIT") %></span></td></tr>
<tr><td>게시 만료일</td><td><%= board.get("EXPIRE_DATE") %></td></tr>
<tr><td>첨부 파일</td><td>
<% if (!board.get("ORG_FILE").equals("")) { %>
	<a href="/DownloadSVL?ORG_FILENAME=<%= URLEncoder.encode(board.get("ORG_FILE"), "UTF-8") %>&UPD_FILENAME=<%= URLEncoder.encode(board.get("UP_FILE"), "UTF-8") %>"><%= board.get("ORG_FILE") %></a>
<% } %>
</td></tr>
</table>
<pre><%= board.get("CONTENT") %></pre>
<p>
<a href="<%= cmd %>RetrieveUpdateBoardCMD&seq=<%= seq %>">수정</a> |
<a href="<%= cmd %>RetrieveReplyBoardCMD&seq=<%= seq %>">답변</a> |
<a href="<%= cmd %>DeleteBoardCMD&seq=<%= seq %>" onclick="return confirm('삭제하시겠습니까?');">삭제</a> |
<a href="<%= cmd %>RetrieveBoardListCMD">목록</a>
</p>
</body>
</html>
