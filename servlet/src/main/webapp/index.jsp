<%@ page contentType="text/html; charset=UTF-8" import="javax.script.ScriptEngineFactory" %>
<jsp:useBean id="scripting" class="com.cydevia.scripting.servlet.ScriptingBean" />
<!DOCTYPE html>
<html>
<head><title>Scripting</title></head>
<body>
<h1>Scripting</h1>
<h2>Engines</h2>
<ul>
<% for (ScriptEngineFactory factory : scripting.getAvailableEngineFactories()) { %>
    <li><%= factory.getEngineName() %> (<%= factory.getLanguageName() %>), names: <%= factory.getNames() %></li>
<% } %>
</ul>
<form method="post" action="run">
    <p><textarea name="script" rows="12" cols="80"></textarea></p>
    <p>Engine: <input name="engine" value="js">
        <label><input type="checkbox" name="wait" value="true" checked> Wait for the script to finish</label></p>
    <p><input type="submit" value="Run"></p>
</form>
</body>
</html>
