<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" isErrorPage="true" %>
<html>
<head><title>시스템 오류</title></head>
<body>
<h2>시스템 오류</h2>
<pre id="errorMsg"><%= request.getAttribute("errorMsg") != null ? request.getAttribute("errorMsg") : exception.getMessage() %></pre>
<a href="javascript:history.back();">돌아가기</a>
</body>
</html>
