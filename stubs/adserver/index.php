[
  {"id": 1, "packageApp": "com.belveZa.parlerFr", "img": "parlerFr.png"},
  {"id": 2, "packageApp": "com.example.quiz", "img": "quiz.png"},
  {"id": 3, "packageApp": "com.example.broken", "img": "missing.png"}
]
