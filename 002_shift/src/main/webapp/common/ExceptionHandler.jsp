<%@ page pageEncoding="UTF-8" contentType="text/html;charset=EUC-KR" import="java.io.PrintWriter" %>
<html>
<head><title>오류</title></head>
<body>
<h2>오류</h2>
<pre><% Exception ex = (Exception) request.getAttribute("ex"); if (ex != null) ex.printStackTrace(new PrintWriter(out)); %></pre>
</body>
</html>
