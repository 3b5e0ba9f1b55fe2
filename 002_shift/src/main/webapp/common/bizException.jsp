<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" isErrorPage="true" %>
<html>
<head><title>알림</title></head>
<body>
<h2>알림</h2>
<pre id="errorMsg"><%= request.getAttribute("errorMsg") != null ? request.getAttribute("errorMsg") : exception.getMessage() %></pre>
<a href="javascript:history.back();">돌아가기</a>
</body>
</html>
