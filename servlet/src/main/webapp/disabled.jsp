<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Scripting</title></head>
<body><h1>Scripting</h1><p>The scripting page is disabled.</p></body>
</html>
